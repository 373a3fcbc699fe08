/*
 * Static pass-throughs to Drawable and TypedArray calls that take a Theme. They create a drawable
 * from the parser's current XML element, inflate an existing drawable from XML, and read a
 * TypedArray's changing-configuration mask. Callers supply the parser already on the element's
 * start tag.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DrawableInflater {

    public static Drawable createFromXml(final Resources res, final XmlPullParser parser, 
            final AttributeSet attrs, final Resources.Theme theme) throws IOException, XmlPullParserException {
        return Drawable.createFromXmlInner(res, parser, attrs, theme);
    }

    public static void inflate(
            final Drawable drawable, 
            final Resources res, 
            final XmlPullParser parser, final AttributeSet attrs, final Resources.Theme theme) 
            throws XmlPullParserException, IOException {
        drawable.inflate(res, parser, attrs, theme);
    }

    public static int getChangingConfigurations(final TypedArray typedArray) {
        // The mask sets a bit for each configuration change, such as orientation, that can alter
        // the values in the array.
        return typedArray.getChangingConfigurations();
    }
}
