package ir.talnorel.sn.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.ImageExtension;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.view.GifAttachmentView;
import ir.talnorel.sn.view.HackyViewPager;
import ir.talnorel.social.service.ServiceApi;

/**
 * Shows a post's images full screen in a pager, with a "current/total" counter. The extras are
 * the parallel arrays ImagePostView builds: "post_images" (urls), "post_images_id",
 * "post_images_type", "post_images_gif_animate" and "post_images_size", plus "post_post". Animated
 * GIFs get a GifAttachmentView, every other image an ImageView loaded by the image loader.
 */
public class FullPostImageActivity extends BaseActivity {
    private String[] urls;
    private String[] ids;
    private String[] types;
    private String[] animates;
    private String[] sizes;
    private Post post;
    private TextView pictureCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_full_post_image);

        urls = getIntent().getStringArrayExtra("post_images");
        ids = getIntent().getStringArrayExtra("post_images_id");
        types = getIntent().getStringArrayExtra("post_images_type");
        animates = getIntent().getStringArrayExtra("post_images_gif_animate");
        sizes = getIntent().getStringArrayExtra("post_images_size");
        post = ServiceApi.getGson().fromJson(getIntent().getStringExtra("post_post"), Post.class);

        pictureCountView = (TextView) findViewById(R.id.picture_count);
        HackyViewPager pager = (HackyViewPager) findViewById(R.id.pager);
        pager.setAdapter(imagesAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageCount(position);
            }
        });
        updatePageCount(0);
    }

    private void updatePageCount(int position) {
        pictureCountView.setText((position + 1) + "/" + urls.length);
    }

    private PagerAdapter imagesAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (types[position].equals(ImageExtension.GIF.toString()) && Boolean.parseBoolean(animates[position])) {
                GifAttachmentView gif = new GifAttachmentView(FullPostImageActivity.this);
                gif.bind(urls[position], ids[position], sizes[position], post);
                page = gif;
            } else {
                ImageView image = new ImageView(FullPostImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(urls[position], image, DisplayOptions.cachedOptions);
                page = image;
            }
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
}
