package com.gartatra.lanxietrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The device runner: starts the app from its launcher with the stub server and plays the script that
 * -Dscript names (see README), printing what each dump shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
                System.out.println("> " + line);
                driver.run(line);
            }
        } finally {
            driver.close();
        }
    }
}
