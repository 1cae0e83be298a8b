package com.web.game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: plays Android's part and the user's. Run as
 * mvn -q test -Dtest=GameRun -Dgame.input=FILE, where FILE holds one step a line:
 * js JSON | type ID TEXT | click ID | wait SECONDS | shot FILE.png ({code} in TEXT stands for the
 * last SMS code the SDK server sent). It prints each CallJs payload the page receives, each
 * toast, and the texts of the window on top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRun {

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void run() throws Exception {
        String input = System.getProperty("game.input");
        if (input == null) {
            throw new IllegalArgumentException("give the steps with -Dgame.input=FILE");
        }
        Host host = Host.start(System.out);
        host.printWindow();
        for (String line : Files.readAllLines(Paths.get(input), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ", 3);
            switch (words[0]) {
                case "js":
                    host.js(line.substring(2).trim());
                    break;
                case "type":
                    host.type(words[1], words.length < 3 ? "" : words[2].replace("{code}", String.valueOf(Host.server().lastCode())));
                    break;
                case "click":
                    host.click(words[1]);
                    break;
                case "wait":
                    host.waitSeconds(Double.parseDouble(words[1]));
                    break;
                case "shot":
                    host.shot(new File(words[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            host.printWindow();
        }
    }
}
