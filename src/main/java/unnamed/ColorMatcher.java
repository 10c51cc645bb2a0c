package unnamed;

// A class to approximates a RGB color values to the 
// most similar color of either a basic 7-color palette 
// or a 13-color palette.

public class ColorMatcher {
    /**
     * Positions of red, green and blue in each palette triple.
     */
    public static int redIndex=0;
    public static int greenIndex=1;
    public static int blueIndex=2;

    public static int[] blackRgb={0,0,0};
    public static int[] darkGreyRgb={75,75,75};
    public static int[] brownRgb={123,46,0};
    public static int[] orangeRgb={255,127,0};

    public static int[] redRgb={255,0,0};
    public static int[] greenRgb={0,255,0};
    public static int[] blueRgb={0,0,255};
    public static int[] magentaRgb={255,0,255};
    public static int[] yellowRgb={255,255,0};
    public static int[] cyanRgb={0,255,255};

    public static int[] greyRgb={150,150,150};
    public static int[] lightGreyRgb={180,180,180};
    public static int[] whiteRgb={255,255,255};

    /**
     * The first seven entries of both palettes are the same colours in the same order, so
     * colorIndex 0..6 names the same colour whichever palette matched. colorName and colorCode
     * depend on this order.
     */
    public static int[][] basicPalette={redRgb,yellowRgb,greenRgb,cyanRgb,blueRgb,magentaRgb,blackRgb};
    public static int[][] fullPalette={redRgb,yellowRgb,greenRgb,cyanRgb,blueRgb,magentaRgb,blackRgb,whiteRgb,orangeRgb,brownRgb,lightGreyRgb,darkGreyRgb,greyRgb};

    /**
     * 765 is the largest possible sum of component differences for values 0..255. It starts each
     * search and divides the deviation.
     */
    public static int distance=255+255+255;
    public static int minDistance=distance;
    public static int bestDistance=distance;

    public static int colorIndex=0;
    public static int deviationPercent=0;

    public static String colorName() {
        String s="";

        // After matching, deviation can be added to the return string
        // to report how accurate the new color matches to the original.
         s=" (" + deviationPercent + "% Abweichung)";

        // Return the color-name after matching
        switch (colorIndex) {
            case 0: return "Red";
            case 1: return "Yellow";
            case 2: return "Green";
            case 3: return "Cyan";
            case 4: return "Blue";
            case 5: return "Magenta";
            case 6: return "Black";
            case 7: return "White";
            case 8: return "Orange";
            case 9: return "Brown";
            case 10: return "L. Grey";
            case 11: return "D. Grey";
            case 12: return "Grey";
            default: return "";
        }
    }

    /**
     * Maps colorIndex to another numbering; for example, Black (index 6) gives 0. An unknown index
     * also gives 0.
     */
    public static int colorCode() {
        // Return the numeric color code of the matched color

        switch (colorIndex) {
            case 0: return 4;
            case 1: return 8;
            case 2: return 5;
            case 3: return 9;
            case 4: return 6;
            case 5: return 7;
            case 6: return 0;
            case 7: return 12;
            case 8: return 3;
            case 9: return 2;
            case 10: return 11;
            case 11: return 1;
            case 12: return 10;
            default:return 0;
        }
    }

    /**
     * Searches all 13 colours and sets colorIndex and deviationPercent. The deviation is truncated
     * to 0..100, so distance 82 gives 100*82/765 = 10.
     */
    public static void matchFullPalette(int r,int g,int b) {
        distance=255+255+255;
        minDistance=distance;

        // The full palette(13 colors) gives more accurate matches
        // but can result in colors which can be more difficult to distinguish
        // when more that one note with more than of these colors is displayed.

        for (int a=0;a<fullPalette.length;a++) {
            // Sum of absolute component differences. The strict < keeps the earlier entry on a
            // tie. Example (200,100,0): red 155, brown 131, orange 82, so orange wins.
            distance=Math.abs(fullPalette[a][redIndex]-r)+Math.abs(fullPalette[a][greenIndex]-g)+Math.abs(fullPalette[a][blueIndex]-b);

            if (distance < minDistance) {
                minDistance=distance;
                bestDistance=distance;
                colorIndex=a;
            }
        }
        // Also return the deviation to the original pixel, if this value is of interest.
        deviationPercent=100*bestDistance/(255+255+255);
    }

    /**
     * Same search over the seven basic colours. For (200,100,0), red wins with distance 155,
     * deviation 20.
     */
    public static void matchBasicPalette(int r,int g,int b) {
        distance=255+255+255;
        minDistance=distance;

        // The basic palette(7 colors) gives matches only to basic color hues.
        // For good music notation rendering this is okay and sometimes also
        // simply the correct approximation.

        for (int a=0;a<basicPalette.length;a++) {
            distance=Math.abs(basicPalette[a][redIndex]-r)+Math.abs(basicPalette[a][greenIndex]-g)+Math.abs(basicPalette[a][blueIndex]-b);

            if (distance < minDistance) {
                minDistance=distance;
                bestDistance=distance;
                colorIndex=a;
            }
        }
        // Also return the deviation to the original pixel, if this value is of interest.
        deviationPercent=100*bestDistance/(255+255+255);
    }

    public static void matchColor(int r,int g,int b) {
        // Use the basic palette .if a basic color such as red, blue,
           // green, yellow, etc. is the best match
           // or use the full palette and override the basic
           // palette match result if one of these exceptions is found (Black, White, Orange, Brown)

        // Get best matching color from basic palette
        matchBasicPalette(r,g,b);
        // Both matchers write the same static fields, so each result is copied out before the next
        // search overwrites it.
        int basicColor=colorIndex;
        int basicDeviation=deviationPercent;

        // Get best matching color from full palette
        matchFullPalette(r,g,b);
        int fullColor=colorIndex;
        int fullDeviation=deviationPercent;

        // Switch back to basic color, except of Black, White, Orange, Brown
        if (basicColor==6 || fullColor==8 || fullColor==9 || fullColor==7) {
            // The full result wins when the basic search finds black or the full search finds
            // white, orange or brown. For (200,100,0): basic red 20%, full orange 10%, result
            // orange.
            colorIndex=fullColor;
            deviationPercent=fullDeviation;
        }
        else {
            colorIndex=basicColor;
            deviationPercent=basicDeviation;
        }

        // A very small deviation: use the full palette result
        if (deviationPercent<=2) {
            // A chosen deviation of 2% or less, meaning a distance up to 22, always switches to
            // the full palette result.
            colorIndex=fullColor;
            deviationPercent=fullDeviation;
        }
    }

    // Calculate the brightness of an RGB color
    // expressed as a value from 0-127:
    public static int brightness(int r,int g,int b) {
        // Mean of the components, halved. (255,255,255) gives 127 and (0,0,0) gives 0.
        return (r+g+b)/3/2;
    }

}
