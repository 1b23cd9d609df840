// The start: boots the app under Robolectric and plays Unity and the player from standard input, one line each.
package stub.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Lines: "NAME [ARG]" calls UnityMainActivity.NAME ("Class.method A B" a static method); "tap ID", "type ID TEXT",
 * "back", "show" act on the window on top; "wechat CODE" is WeChat answering a pay.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
