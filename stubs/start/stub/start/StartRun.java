// The start's run inside Robolectric (Start.main runs it): reads standard input line by line.
package stub.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import stub.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void run() throws Exception {
        PlatformServer.shared();
        Driver driver = Driver.boot(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while (!driver.appEnded() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split(" ", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            if (parts[0].equals("tap")) {
                driver.tap(rest);
            } else if (parts[0].equals("type")) {
                String[] idText = rest.split(" ", 2);
                driver.type(idText[0], idText.length > 1 ? idText[1] : "");
            } else if (parts[0].equals("back")) {
                driver.back();
            } else if (parts[0].equals("wechat")) {
                driver.wechatAnswers(Integer.parseInt(rest.trim()));
            } else if (parts[0].equals("show")) {
                driver.show();
            } else {
                driver.call(parts[0], parts.length > 1 ? rest : null);
            }
        }
        PlatformServer.shared().stop();
    }
}
