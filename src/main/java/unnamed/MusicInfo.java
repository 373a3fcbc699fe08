/*
 * Carries a track's name, artist, id, player package, playing state and audio session id from one
 * part of the app to another as a Parcelable. writeToParcel writes the fields in one fixed order
 * and the Parcel constructor reads them back in that same order, and CREATOR lets Android build
 * instances from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** What a player reported about its track, passed inside the app. */
public class MusicInfo implements Parcelable {

    private String name;
    private String artist;
    private String id;
    private String packageName;
    private Boolean playing;
    private int sessionId;

    public MusicInfo() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; reordering one side
     * alone shifts every later field.
     */
    protected MusicInfo(Parcel in) {
        name = in.readString();
        artist = in.readString();
        id = in.readString();
        packageName = in.readString();
        // playing is a Boolean object written with writeValue, so a null playing state comes back
        // as null rather than false.
        playing = (Boolean) in.readValue(Boolean.class.getClassLoader());
        sessionId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(id);
        dest.writeString(packageName);
        // writeValue records a type marker before the value, which is what lets null and both
        // booleans all survive the round trip.
        dest.writeValue(playing);
        dest.writeInt(sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    /**
     * Sets the field that getName returns.
     */
    public void setTrack(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /** No player's broadcast carries an album, so there is none to give. */
    public String getAlbum() {
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Null when the player did not say. */
    public Boolean isPlaying() {
        return playing;
    }

    public void setPlaying(Boolean playing) {
        this.playing = playing;
    }

    public int getSessionId() {
        // 0 unless a session id was set or read from a parcel.
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
