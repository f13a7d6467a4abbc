package ir.talnorel.sn.image;

import com.l.a.b.a.d_2;
import com.l.a.b.c_2;

import ir.talnorel.sn.shamim.R;

public class DisplayOptions {

    /**
     * Each set is built once at class load and shared by all callers. The fields are not final, so
     * reassigning one changes it everywhere.
     */
    public static c_2 groupAvatarOptions = new c_2.a_2()
            .a(true)
            .b(true)
            .a(d_2.IN_SAMPLE_POWER_OF_2)
            .c(R.drawable.ic_group_avatar)
            .a(R.drawable.ic_group_avatar)
            .b(R.drawable.ic_group_avatar)
            .a();
    /**
     * The avatar, icon and attachment sets pass the same drawable to c, a and b, and differ only
     * in that resource.
     */
    public static c_2 peopleAvatarOptions = new c_2.a_2()
            .a(true)
            .b(true)
            .a(d_2.IN_SAMPLE_POWER_OF_2)
            .c(R.drawable.ic_people_avatar)
            .a(R.drawable.ic_people_avatar)
            .b(R.drawable.ic_people_avatar)
            .a();
    public static c_2 menAvatarOptions = new c_2.a_2()
            .a(true)
            .b(true)
            .a(d_2.IN_SAMPLE_POWER_OF_2)
            .c(R.drawable.ic_men_avatar)
            .a(R.drawable.ic_men_avatar)
            .b(R.drawable.ic_men_avatar)
            .a();

    /**
     * Same calls as plainOptions, except that b receives false instead of true.
     */
    public static c_2 noDiskCacheOptions = new c_2.a_2()
            .a(true)
            .b(false)
            .a(d_2.IN_SAMPLE_POWER_OF_2)
            .a();

    public static c_2 appIconOptions = new c_2.a_2()
            .a(true)
            .b(true)
            .a(d_2.IN_SAMPLE_POWER_OF_2)
            .c(R.mipmap.ic_def_apps_icon)
            .a(R.mipmap.ic_def_apps_icon)
            .b(R.mipmap.ic_def_apps_icon)
            .a();

    public static c_2 plainOptions = new c_2.a_2()
            .a(true)
            .b(true)
            .a(d_2.IN_SAMPLE_POWER_OF_2)
            .a();

    /**
     * Built with exactly the same calls as plainOptions.
     */
    public static c_2 cachedOptions = new c_2.a_2()
            .a(true)
            .b(true)
            .a(d_2.IN_SAMPLE_POWER_OF_2)
            .a();

    public static c_2 fileAttachOptions = new c_2.a_2()
            .a(true)
            .b(true)
            .a(d_2.IN_SAMPLE_POWER_OF_2)
            .c(R.drawable.ic_file_attach)
            .a(R.drawable.ic_file_attach)
            .b(R.drawable.ic_file_attach)
            .a();

}
