package railway.rpf;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The program's start: Robolectric has no entry point outside JUnit, so main hands the start screen to JUnitCore. */
public class Launch {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartScreen.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
