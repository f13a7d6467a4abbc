package ir.talnorel.sn.intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.HomeActivity;
import ir.talnorel.sn.intro.lib.AppIntro;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

/**
 * The app's intro: a few slides that cross-fade into each other. Skip and done both clear the
 * help flag, so the intro is not shown again at the next start, and go on to the home screen.
 */
public class FadeAnimation extends AppIntro {

    @Override
    public void onCreateSlides(Bundle savedInstanceState) {
        addSlide(new HomeSlide(), this);
        addSlide(new GroupsSlide(), this);
        addSlide(new PeopleSlide(), this);
        addSlide(new MessagesSlide(), this);
        enableFadeTransition();
    }

    @Override
    public void onSkip() {
        showHome();
    }

    @Override
    public void onDone() {
        showHome();
    }

    private void showHome() {
        AppSettings.getInstance().setNeedShowHelp(false);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * One slide: a title over a text. AppIntro makes each slide anew from its class, so every
     * slide is a class of its own that names its two strings.
     */
    public static abstract class Slide extends Fragment {
        private final int titleId;
        private final int textId;

        protected Slide(int titleId, int textId) {
            this.titleId = titleId;
            this.textId = textId;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fade_animation_slide, container, false);
            TextView title = (TextView) view.findViewById(R.id.slide_title);
            TextView text = (TextView) view.findViewById(R.id.slide_text);
            title.setTypeface(UiUtils.getDefaultTypeface());
            text.setTypeface(UiUtils.getDefaultTypeface());
            title.setText(titleId);
            text.setText(textId);
            return view;
        }
    }

    public static class HomeSlide extends Slide {
        public HomeSlide() {
            super(R.string.intro_home_title, R.string.intro_home_text);
        }
    }

    public static class GroupsSlide extends Slide {
        public GroupsSlide() {
            super(R.string.intro_groups_title, R.string.intro_groups_text);
        }
    }

    public static class PeopleSlide extends Slide {
        public PeopleSlide() {
            super(R.string.intro_people_title, R.string.intro_people_text);
        }
    }

    public static class MessagesSlide extends Slide {
        public MessagesSlide() {
            super(R.string.intro_messages_title, R.string.intro_messages_text);
        }
    }
}
