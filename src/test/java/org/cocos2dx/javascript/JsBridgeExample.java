/*
 * Has no assertions and only turns a text file into calls on AppsFlyer, printing each result so
 * behaviour can be watched under Robolectric.
 */
package org.cocos2dx.javascript;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the game engine's part: once the app has started from its manifest, calls AppsFlyer's
 * public static METHOD(String) by reflection for each line "METHOD JSON" of the file named by the
 * system property "calls", as the engine's script bridge does, and prints what it returned.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeExample {
	@Test
	public void run() throws Exception {
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// Splits only at the first run of whitespace, so the JSON argument may hold spaces;
			// blank or one-word lines are skipped.
			String[] call = line.trim().split("\\s+", 2);
			if (call.length == 2) {
				// Finds only public methods taking exactly one String, and a null target needs a
				// static one; an unknown name throws and ends the run.
				Object result = AppsFlyer.class.getMethod(call[0], String.class).invoke(null, call[1]);
				System.out.println(call[0] + " " + call[1] + " -> " + result);
			}
		}
	}
}
