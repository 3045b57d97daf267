/*
 * Stand-in for the card scanner's recognition engine (EXDRCardResult), a native recognition
 * engine that can't be had: a driving licence as the engine reads it.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;

public class EXDRCardResult {
    /** The card cut out of the picture. */
    public Bitmap stdCardIm;
    public String szName;
    public String szSex;
    public String szNation;
    public String szCardID;
    public String szAddress;
    public String szBirth;
    public String szIssue;
    public String szClass;
    public String szValid;
}
