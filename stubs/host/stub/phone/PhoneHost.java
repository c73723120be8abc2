/*
 * Stand-in for the phone, its command line: README's start command runs this under Robolectric.
 * After each step it writes the screen to target/screen.png and prints the visible texts with their
 * view id names; it reads commands from standard input:
 *   tap <id-name|text>, taplast <id-name> (the last view with that id), press <id-name|text> (long press), type <id-name> <text>, enter <id-name> (keyboard
 *   action key), swipe <id-name> (pager to its next page), refresh <id-name> (pull down to refresh),
 *   more <id-name> (scroll the list to its end to load the next page),
 *   rate <id-name> <stars>, back, wait <seconds>, screen, pick <image file>, quit
 */
package stub.phone;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PhoneHost {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(PhoneHost.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Phone phone = Phone.start();
		File png = new File("target/screen.png");
		System.out.println("后端替代服务器: " + phone.server.url());
		show(phone, png);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (true) {
			System.out.print("> ");
			System.out.flush();
			if ((line = in.readLine()) == null) break;
			String[] parts = line.trim().split("\\s+", 3);
			String command = parts[0];
			try {
				if ("quit".equals(command)) {
					break;
				} else if ("tap".equals(command) && parts.length > 1) {
					phone.tap(line.trim().substring(4).trim());
				} else if ("taplast".equals(command) && parts.length > 1) {
					phone.tapLast(parts[1]);
				} else if ("press".equals(command) && parts.length > 1) {
					phone.press(line.trim().substring(6).trim());
				} else if ("type".equals(command) && parts.length > 1) {
					phone.type(parts[1], parts.length > 2 ? parts[2] : "");
				} else if ("enter".equals(command) && parts.length > 1) {
					phone.enter(parts[1]);
				} else if ("swipe".equals(command) && parts.length > 1) {
					phone.swipe(parts[1]);
				} else if ("back".equals(command)) {
					phone.back();
				} else if ("wait".equals(command)) {
					phone.settle(parts.length > 1 ? Double.parseDouble(parts[1]) : 1);
				} else if ("pick".equals(command) && parts.length > 1) {
					phone.pick(new File(line.trim().substring(5).trim()));
				} else if ("refresh".equals(command) && parts.length > 1) {
					phone.refresh(parts[1]);
				} else if ("more".equals(command) && parts.length > 1) {
					phone.more(parts[1]);
				} else if ("rate".equals(command) && parts.length > 2) {
					phone.rate(parts[1], Float.parseFloat(parts[2]));
				} else if (!"screen".equals(command)) {
					System.out.println("命令: tap <id|文字>, taplast <id>, press <id|文字>, type <id> <文字>, enter <id>, swipe <id>, refresh <id>, more <id>, rate <id> <星数>, back, wait <秒>, screen, pick <图片文件>, quit");
					continue;
				}
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			show(phone, png);
		}
		phone.stop();
	}

	private static void show(Phone phone, File png) throws Exception {
		phone.screenshot(png);
		System.out.print(phone.screen());
		System.out.flush();
	}
}
