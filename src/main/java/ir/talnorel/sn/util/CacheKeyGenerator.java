package ir.talnorel.sn.util;

public class CacheKeyGenerator implements com.l.a.a.a.b.a_2 {

    @Override
    public String a(String url) {
        return String.valueOf(url.replaceAll("[&?]auth.token.*?(?=&|\\?|$)", "").hashCode());
    }
}
