/*
 * Names cached image files by hashing the URL after stripping auth-token query parameters.
 */
package ir.talnorel.sn.util;

public class CacheKeyGenerator implements com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {

    @Override
    public String generate(String url) {
        return String.valueOf(url.replaceAll("[&?]auth.token.*?(?=&|\\?|$)", "").hashCode());
    }
}
