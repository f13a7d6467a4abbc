import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by exec-maven-plugin in generate-sources (a single-file Java program):
 * unpacks the AARs that Maven resolved, puts their classes into target/classes (main) or
 * target/test-classes (test), runs Debian's aapt over the app's and the libraries' resources
 * to make the R classes and the resource apk, and writes Robolectric's test_config.properties.
 *
 * Arguments: the main-scope AAR paths and the test-scope AAR paths, each joined by the path
 * separator. -Dextra.packages=a.b:c.d adds R packages besides the libraries' own.
 */
public class PrepareAndroid {
    static final Path TARGET = Paths.get("target").toAbsolutePath();
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        List<String> mainAars = split(args.length > 0 ? args[0] : "");
        List<String> testAars = split(args.length > 1 ? args[1] : "");
        Path aarDir = TARGET.resolve("aar");
        Path classes = TARGET.resolve("classes");
        Path testClasses = TARGET.resolve("test-classes");

        List<String> resDirs = new ArrayList<>();
        List<String> assetDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        resDirs.add(Paths.get("src/main/res").toAbsolutePath().toString());
        assetDirs.add(Paths.get("src/main/assets").toAbsolutePath().toString());

        int n = 0;
        for (String aar : mainAars) {
            Path dir = unpack(aar, aarDir, ++n);
            extractJars(dir, classes);
            Path res = dir.resolve("res");
            if (hasFiles(res)) resDirs.add(res.toString());
            Path assets = dir.resolve("assets");
            if (hasFiles(assets)) assetDirs.add(assets.toString());
            Path rTxt = dir.resolve("R.txt");
            boolean hasR = Files.exists(rTxt) ? Files.size(rTxt) > 0 : hasFiles(res);
            if (hasR) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
        }
        for (String aar : testAars) {
            extractJars(unpack(aar, aarDir, ++n), testClasses);
        }
        String extra = System.getProperty("extra.packages", "");
        for (String p : extra.split(":")) if (!p.isEmpty()) packages.add(p);

        Path rOut = TARGET.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        Path apk = TARGET.resolve("app.ap_");
        List<String> cmd = new ArrayList<>();
        cmd.add("aapt"); cmd.add("package"); cmd.add("-f"); cmd.add("-m"); cmd.add("--auto-add-overlay");
        cmd.add("-M"); cmd.add(Paths.get("src/main/AndroidManifest.xml").toAbsolutePath().toString());
        cmd.add("-I"); cmd.add(FRAMEWORK);
        cmd.add("-J"); cmd.add(rOut.toString());
        cmd.add("-F"); cmd.add(apk.toString());
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        for (String a : assetDirs) if (new File(a).isDirectory()) { cmd.add("-A"); cmd.add(a); }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        String props = "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n";
        Files.write(config, props.getBytes(StandardCharsets.UTF_8));
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String part : s.split(File.pathSeparator)) if (part.endsWith(".aar")) out.add(part);
        return out;
    }

    /** Each AAR into its own numbered folder: artifact ids repeat across groups. */
    static Path unpack(String aar, Path aarDir, int n) throws IOException {
        Path dir = aarDir.resolve(String.format("%02d-%s", n, Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "")));
        unzip(Files.newInputStream(Paths.get(aar)), dir, false);
        return dir;
    }

    static void extractJars(Path dir, Path into) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
            s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) unzip(Files.newInputStream(jar), into, true);
    }

    static void unzip(InputStream raw, Path dir, boolean skipMetaInf) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(raw)) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || skipMetaInf && e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        String text = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(text);
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
