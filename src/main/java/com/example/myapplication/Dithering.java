/*
 * Converts a bitmap to a small fixed palette using Floyd–Steinberg error diffusion, in three
 * variants that differ only in their palette: black and white, then red added, then red and yellow
 * added. Each variant scans pixels row by row, left to right. It maps each pixel to the nearest
 * palette entry through findClosestColor and calculateColorDistance, and writes that entry into a
 * new ARGB_8888 bitmap. It then pushes the per-channel error onto neighbours it has not yet
 * visited, using spreadError. That error is written back into the input bitmap, so the input is
 * altered and must be mutable. The scan order ensures each pixel has received all of its error
 * before it is read.
 */
package com.example.myapplication;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Dithering {

    /**
     * The error is the original minus the chosen colour, per channel. For a gray of 100, black
     * wins with distance 30000 against 72075 for white, which leaves an error of +100 in each
     * channel.
     */
    public static Bitmap applyDithering2(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap dithered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Order matters only for ties, since findClosestColor keeps the first entry at the
        // smallest distance.
        int[] ePaperColors = {Color.BLACK, Color.WHITE};

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int originalColor = original.getPixel(x, y);
                int closestColor = findClosestColor(originalColor, ePaperColors);
                dithered.setPixel(x, y, closestColor);

                // פיזור השגיאה
                int redError = Color.red(originalColor) - Color.red(closestColor);
                int greenError = Color.green(originalColor) - Color.green(closestColor);
                int blueError = Color.blue(originalColor) - Color.blue(closestColor);

                // The weights 7, 3, 5 and 1 sixteenths add up to one, so the whole error stays in
                // the image. On the right edge or the bottom row the guarded neighbours are
                // skipped and their share is dropped.
                if (x < width - 1) {
                    spreadError(original, x + 1, y, redError, greenError, blueError, 7/16f);
                }
                if (x > 0 && y < height - 1) {
                    spreadError(original, x - 1, y + 1, redError, greenError, blueError, 3/16f);
                }
                if (y < height - 1) {
                    spreadError(original, x, y + 1, redError, greenError, blueError, 5/16f);
                }
                if (x < width - 1 && y < height - 1) {
                    spreadError(original, x + 1, y + 1, redError, greenError, blueError, 1/16f);
                }
            }
        }

        return dithered;
    }

    /**
     * This is the same loop as applyDithering2 except for the palette, so any change to the
     * diffusion must be repeated in all three methods.
     */
    public static Bitmap applyDithering3(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap dithered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] ePaperColors = {Color.BLACK, Color.WHITE, Color.RED}; // 3 צבעים: שחור, לבן ואדום

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int originalColor = original.getPixel(x, y);
                int closestColor = findClosestColor(originalColor, ePaperColors);
                dithered.setPixel(x, y, closestColor);

                // פיזור השגיאה
                int redError = Color.red(originalColor) - Color.red(closestColor);
                int greenError = Color.green(originalColor) - Color.green(closestColor);
                int blueError = Color.blue(originalColor) - Color.blue(closestColor);

                if (x < width - 1) {
                    spreadError(original, x + 1, y, redError, greenError, blueError, 7/16f);
                }
                if (x > 0 && y < height - 1) {
                    spreadError(original, x - 1, y + 1, redError, greenError, blueError, 3/16f);
                }
                if (y < height - 1) {
                    spreadError(original, x, y + 1, redError, greenError, blueError, 5/16f);
                }
                if (x < width - 1 && y < height - 1) {
                    spreadError(original, x + 1, y + 1, redError, greenError, blueError, 1/16f);
                }
            }
        }

        return dithered;
    }

    public static Bitmap applyDithering4(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();
        Bitmap dithered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] ePaperColors = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW}; // 4 צבעים: שחור, לבן, אדום וצהוב

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int originalColor = original.getPixel(x, y);
                int closestColor = findClosestColor(originalColor, ePaperColors);
                dithered.setPixel(x, y, closestColor);

                // פיזור השגיאה
                int redError = Color.red(originalColor) - Color.red(closestColor);
                int greenError = Color.green(originalColor) - Color.green(closestColor);
                int blueError = Color.blue(originalColor) - Color.blue(closestColor);

                if (x < width - 1) {
                    spreadError(original, x + 1, y, redError, greenError, blueError, 7/16f);
                }
                if (x > 0 && y < height - 1) {
                    spreadError(original, x - 1, y + 1, redError, greenError, blueError, 3/16f);
                }
                if (y < height - 1) {
                    spreadError(original, x, y + 1, redError, greenError, blueError, 5/16f);
                }
                if (x < width - 1 && y < height - 1) {
                    spreadError(original, x + 1, y + 1, redError, greenError, blueError, 1/16f);
                }
            }
        }

        return dithered;
    }


    /**
     * A linear scan in which strict less-than keeps the earliest entry on ties. An empty array
     * fails on the first index access, before the loop runs.
     */
    public static int findClosestColor(int original, int[] availableColors) {
        int minDistance = Integer.MAX_VALUE;
        int closestColor = availableColors[0];

        for (int color : availableColors) {
            int distance = calculateColorDistance(original, color);
            if (distance < minDistance) {
                minDistance = distance;
                closestColor = color;
            }
        }

        return closestColor;
    }

    /**
     * Squared Euclidean distance over red, green and blue, ignoring alpha. It is at most 3 × 255²
     * = 195075, so it cannot overflow, and skipping the square root leaves the ordering unchanged.
     */
    public static int calculateColorDistance(int c1, int c2) {
        int dr = Color.red(c1) - Color.red(c2);
        int dg = Color.green(c1) - Color.green(c2);
        int db = Color.blue(c1) - Color.blue(c2);

        return dr*dr + dg*dg + db*db;
    }

    public static void spreadError(Bitmap image, int x, int y, int redError, int greenError, int blueError, float factor) {
        int currentColor = image.getPixel(x, y);
        // The shifted value is truncated toward zero, then clamped to 0..255. With a neighbour red
        // of 100 and an error of +100 at 7/16, 100 + 43.75 becomes 143.
        int newRed = Math.max(0, Math.min(255, (int)(Color.red(currentColor) + redError * factor)));
        int newGreen = Math.max(0, Math.min(255, (int)(Color.green(currentColor) + greenError * factor)));
        int newBlue = Math.max(0, Math.min(255, (int)(Color.blue(currentColor) + blueError * factor)));
        // Color.rgb makes the pixel fully opaque, so the neighbour's alpha is replaced.
        int newColor = Color.rgb(newRed, newGreen, newBlue);
        image.setPixel(x, y, newColor);
    }
}
