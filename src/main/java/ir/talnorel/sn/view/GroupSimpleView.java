/*
 * Compact row showing a collection group's title and small avatar; setData keeps the bound item so
 * it can be read back through getData.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.Bindable;

public class GroupSimpleView extends FrameLayout implements Checkable, Bindable<CollectionGroup> {

    private CollectionGroup data;

    /**
     * Returns the item last given to setData, or null before the first bind.
     */
    public CollectionGroup getData() {
        return data;
    }

    private ImageView avatar;
    private TextView title;

	public GroupSimpleView(Context context) {
		this(context, null);
	}

	public GroupSimpleView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupSimpleView(final Context context, AttributeSet attrs,
                           int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.group_simple_item, this);
        avatar = (ImageView) findViewById(R.id.avatar);
        title = (TextView) findViewById(R.id.title);
	}

    @Override
    public void setData(CollectionGroup data) {
        this.data = data;
        // data must be non-null, since both the title and the avatar URL are read from it
        // directly.
        title.setText(data.getTitle());

        // The small avatar size is used here, with the same group avatar options as the full group
        // row.
        ImageLoader.getInstance().displayImage(
                data.getAvatarUrl(ImageSize.Small), avatar,
                DisplayOptions.groupAvatarOptions);
    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
