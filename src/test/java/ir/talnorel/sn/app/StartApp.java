package ir.talnorel.sn.app;

import ir.talnorel.social.service.ServiceConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app for a person to watch; its name is outside surefire's test patterns, so only
 * -Dtest=StartApp runs it:
 * <pre>
 * mvn -q test -Dtest=StartApp -Dtype=username=ali,password=ali12345 -Dclicks=submit
 * </pre>
 * It starts the server stand-in, launches SplashActivity and allows its permission prompt, types
 * the -Dtype fields (view id=text, comma-separated), then clicks the -Dclicks view ids in turn
 * ("button1" is a dialog's OK). After each step it waits until the screen settles, prints the
 * screen's texts with their view ids and saves target/screenshots/start-N.png. Run from a terminal
 * through main (exec:java), it then asks for more ids to click, or id=text to type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public final AppDriver app = new AppDriver();
    private int screen;

    /** Robolectric's main thread does not end by itself, hence the exit. */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        File[] old = new File("target/screenshots").listFiles((dir, name) -> name.matches("start-\\d+\\.png"));
        for (File f : old != null ? old : new File[0])
            f.delete();
        System.out.println("Server stand-in at " + ServiceConfig.getServer() + ": users ali, sara, reza, neda, passwords <name>12345");
        app.launch(SplashActivity.class);
        show("start");
        if (app.dialog() != null && app.view("button1") != null) {
            app.click("button1");
            app.settle();
            show("allow the permissions");
        }
        List<String> typed = values("type");
        for (String field : typed)
            app.type(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
        if (!typed.isEmpty())
            show("type " + typed);
        List<String> steps = values("clicks");
        BufferedReader terminal = System.console() == null ? null : new BufferedReader(new InputStreamReader(System.in));
        for (int i = 0; app.current() != null; i++) {
            String step = i < steps.size() ? steps.get(i) : ask(terminal);
            if (step == null || step.isEmpty())
                break;
            try {
                if (step.contains("="))
                    app.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
                else
                    app.click(step);
            } catch (AssertionError | IllegalArgumentException e) {
                System.out.println(e.getMessage());
                break;
            }
            app.settle();
            show(step.contains("=") ? "type " + step : "click " + step);
        }
    }

    private void show(String step) throws IOException {
        if (app.current() == null) {
            System.out.println("\n== " + step + ": the app has closed");
            return;
        }
        File png = new File("target/screenshots/start-" + ++screen + ".png");
        app.screenshot(png);
        System.out.println("\n== " + screen + ". " + step + ": " + app.describe() + "\n(" + png + ")");
    }

    private static List<String> values(String property) {
        String value = System.getProperty(property, "").trim();
        return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","));
    }

    private static String ask(BufferedReader terminal) throws IOException {
        if (terminal == null)
            return null;
        System.out.print("\nView id to click, id=text to type, nothing to stop: ");
        String line = terminal.readLine();
        return line == null ? null : line.trim();
    }
}
