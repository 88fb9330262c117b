package stubs.runner;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start runner: the host's part. Starts the stand-ins, has Robolectric create the launcher and
 * prints what the screen shows (ShowLauncher).
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(ShowLauncher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
