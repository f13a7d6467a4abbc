/*
 * Shared Universal Image Loader display settings, each built once as a static field and passed to
 * image loads elsewhere. Every set caches in memory and decodes with power-of-two subsampling. The
 * sets differ in disk caching and in the placeholder shown while loading, on failure and for an
 * empty URI.
 */
package ir.talnorel.sn.image;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ir.talnorel.sn.shamim.R;

public class DisplayOptions {

    /**
     * IN_SAMPLE_POWER_OF_2 halves each side repeatedly while the image stays at least the target
     * size. A large photo therefore decodes at 1/2, 1/4 and so on of its size, which saves memory.
     */
    public static DisplayImageOptions groupAvatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .showImageOnFail(R.drawable.ic_group_avatar)
            .showImageOnLoading(R.drawable.ic_group_avatar)
            .showImageForEmptyUri(R.drawable.ic_group_avatar)
            .build();
    /**
     * The avatar, icon and attachment sets pass the same drawable to showImageOnFail, showImageOnLoading and showImageForEmptyUri, and differ only
     * in that resource.
     */
    public static DisplayImageOptions peopleAvatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .showImageOnFail(R.drawable.ic_people_avatar)
            .showImageOnLoading(R.drawable.ic_people_avatar)
            .showImageForEmptyUri(R.drawable.ic_people_avatar)
            .build();
    public static DisplayImageOptions menAvatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .showImageOnFail(R.drawable.ic_men_avatar)
            .showImageOnLoading(R.drawable.ic_men_avatar)
            .showImageForEmptyUri(R.drawable.ic_men_avatar)
            .build();

    /**
     * Same calls as plainOptions, except that cacheOnDisk receives false instead of true.
     */
    public static DisplayImageOptions noDiskCacheOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    /**
     * The placeholder here is a mipmap resource rather than a drawable.
     */
    public static DisplayImageOptions appIconOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .showImageOnFail(R.mipmap.ic_def_apps_icon)
            .showImageOnLoading(R.mipmap.ic_def_apps_icon)
            .showImageForEmptyUri(R.mipmap.ic_def_apps_icon)
            .build();

    /**
     * plainOptions and cachedOptions make identical builder calls, so either one gives the same
     * loading behaviour.
     */
    public static DisplayImageOptions plainOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    public static DisplayImageOptions cachedOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    /**
     * An attachment image that fails to load, or has an empty URI, shows the generic file icon
     * instead.
     */
    public static DisplayImageOptions fileAttachOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .showImageOnFail(R.drawable.ic_file_attach)
            .showImageOnLoading(R.drawable.ic_file_attach)
            .showImageForEmptyUri(R.drawable.ic_file_attach)
            .build();

}
