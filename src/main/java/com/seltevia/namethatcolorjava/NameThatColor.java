package com.seltevia.namethatcolorjava;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static cache shared by every call: the colour table is loaded from assets once and reused.
 */
public class NameThatColor {
    public static JSONArray colorsJson; // Will contain all the details
    public static ArrayList<ArrayList<String>> names; // Will contain only name and values

    // returns {colorValue, colorName, isExactMatch}; null if the value can't be parsed as hex
    public static String[] getColorName(Context context, String value) {
        // Loads only while names is null, so later calls skip the asset read.
        loadColorJson(context);
        // The exact-match check below is a case-sensitive string compare, so the input is
        // uppercased first.
        value = value.toUpperCase();
        int finalDistance = -1;
        int match = -1; // Will contain the array index of the best match

        // Converting 3-char value to 6-char value
        if(value.length() < 3 || value.length() > 7)
            return new String[] {"#000000", "Invalid Color: " + value, "false"};
        // A length of 3 or 6 is taken as lacking '#': "abc" becomes "#ABC" and "ff0000" becomes
        // "#FF0000". A length of 4 or 7 is assumed to start with '#' already.
        if(value.length() % 3 == 0)
            value = "#" + value;
        // Doubles each short digit: "#ABC" becomes "#AABBCC".
        if(value.length() == 4)
            value = "#" + value.substring(1, 2) + value.substring(1, 2) + value.substring(2, 3) + value.substring(2, 3) + value.substring(3, 4) + value.substring(3, 4);

        // Conversion of input to rgb array
        int[] rgb = getRGB(value);
        // Null when any two-digit pair is not hex or a pair is missing (a 5-character value).
        if (rgb == null)
            return null;
        int red = rgb[0];
        int green = rgb[1];
        int blue = rgb[2];

        // Converting RGB array to HSL
        int[] hsl = getHSL(value);
        if(hsl == null)
            return null;
        int hue = hsl[0];
        int saturation = hsl[1];
        int lightness = hsl[2];

        // Iterating over every entry in the array
        for (int i = 0; i < names.size(); i++) {
            // Checking if entry is exact
            if (value.equals("#" + names.get(i).get(0))) {
                return new String[] {"#" + names.get(i).get(0), names.get(i).get(1), "true"};
            }

            // If not, calculating with HSL and RGB
            int rgbDistance = (int) (Math.pow(red - Integer.parseInt(names.get(i).get(2)), 2) +
                    Math.pow(green - Integer.parseInt(names.get(i).get(3)), 2) +
                    Math.pow(blue - Integer.parseInt(names.get(i).get(4)), 2));
            // The HSL part is doubled, so it weighs twice the RGB part. A difference of 10 in
            // every component gives 300 + 600.
            int hslDistance = (int) (Math.pow(hue - Integer.parseInt(names.get(i).get(5)), 2) +
                    Math.pow(saturation - Integer.parseInt(names.get(i).get(6)), 2) +
                    Math.pow(lightness - Integer.parseInt(names.get(i).get(7)), 2)) * 2;
            int totalDistance = rgbDistance + hslDistance;

            // Calculating where the best match is in the array
            if (finalDistance < 0) {
                finalDistance = totalDistance;
                match = i;
            } else if (finalDistance > totalDistance) {
                finalDistance = totalDistance;
                match = i;
            }
        }

        // Calculating best match
        if (finalDistance < 0) {
            // If there was no match
            return new String[] {"#000000", "Invalid Color: " + value, "false"};
        } else {
            // If a match is found
            return new String[] {"#" + names.get(match).get(0), names.get(match).get(1), "false"};
        }
    }

    /**
     * Expects "#RRGGBB". Returns h, s, l each scaled to 0-255 and truncated. "#FF0000" gives {0,
     * 255, 127}.
     */
    public static int[] getHSL(final String hex) {
        double r;
        double g;
        double b;
        try {
            r = (Integer.valueOf(hex.substring(1, 3), 16) / 255.0);
            g = (Integer.valueOf(hex.substring(3, 5), 16) / 255.0);
            b = (Integer.valueOf(hex.substring(5, 7), 16) / 255.0);
        } catch (final NumberFormatException e) {
            return null;
        }
        final double min = Math.min(r, Math.min(g, b));
        final double max = Math.max(r, Math.max(g, b));
        final double delta = max - min;
        double h = 0;
        double s;
        final double l = (max + min) / 2;
        // Pure black or white (l of 0 or 1) gets saturation 0, which avoids dividing by zero.
        if (l > 0 && l < 1)
            s = delta / (l < 0.5 ? (2 * l) : (2 - 2 * l));
        else
            s = 0;
        // Grays (delta 0) keep hue 0.
        if (delta > 0) {
            // The "max != ..." guards make exactly one branch apply when two channels tie for the
            // maximum.
            if (max == r && max != g)
                h += (g - b) / delta;
            if (max == g && max != b)
                h += (2 + (b - r) / delta);
            if (max == b && max != r)
                h += (4 + (r - g) / delta);
            h /= 6;
        }
        return new int[] {(int) (255 * h), (int) (255 * s), (int) (255 * l)};
    }

    /**
     * "#FF8000" gives {255, 128, 0}. The '#' at index 0 is skipped. Null when a pair is not hex or
     * the value is shorter than "#RRGGBB".
     */
    public static int[] getRGB(String hex) {
        try {
            return new int[]{Integer.valueOf(hex.substring(1, 3), 16), Integer.valueOf(hex.substring(3, 5), 16),
                    Integer.valueOf(hex.substring(5, 7), 16)};
        } catch (final NumberFormatException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Each JSON entry becomes a list of strings, and numeric fields are parsed back with
     * Integer.parseInt at match time.
     */
    public static void loadColorJson(Context context) {
        if(names == null) {
            try {
                InputStream is = context.getAssets().open("colors.json");

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                String json = new String(buffer, "UTF-8");

                colorsJson = new JSONArray(json);
                names = new ArrayList<>();
                for(int i=0;i<colorsJson.length();i++){
                    ArrayList<String> tempName = new ArrayList<>();
                    for(int j=0;j<colorsJson.getJSONArray(i).length();j++){
                        tempName.add(colorsJson.getJSONArray(i).getString(j));
                    }
                    names.add(tempName);
                }
            } catch (IOException e) {
                // Failures are only printed, so the table may be left unset.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
