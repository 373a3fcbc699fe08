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
            final AttributeSet attrs, final Resources.Theme t) throws IOException, XmlPullParserException {
        return Drawable.createFromXmlInner(res, parser, attrs, t);
    }

    public static void inflate(
            final Drawable drawable, 
            final Resources res, 
            final XmlPullParser parser, final AttributeSet attrs, final Resources.Theme t) 
            throws XmlPullParserException, IOException {
        drawable.inflate(res, parser, attrs, t);
    }

    public static int getChangingConfigurations(final TypedArray a) {
        return a.getChangingConfigurations();
    }
}
