/*
 * Reads a classpath resource byte by byte into the shared static buffer, turning CR into newline,
 * dropping LF, and mapping each byte to one char.
 */
package unnamed;

import java.io.InputStream;

public class TextLoader {
    public static StringBuffer text;
    public void loadText(String filename){
        try{
            // A missing resource yields null, so read throws and leaves text empty.
            InputStream in=getClass().getResourceAsStream("/"+filename);
            int h;
            text=new StringBuffer();
            while((h=in.read())!=-1){
                // CRLF and bare CR endings each become a single newline.
                if(h ==13){
                    text.append('\n');
                }
                else if(h ==10){
                }
                else{
                    text.append((char)h);
                }
            }
            in.close();
        }
        catch(Exception x){System.out.println("Fehler textloader");}
    }
    /**
     * This holds the current langPrefix; LocaleScreen.setLang updates it on each language change.
     */
    public static String langPrefix=LocaleScreen.langPrefix;
}
