/*
 * Holds one aircraft's hex id, call sign and squawk, using "---" where a call sign or squawk is
 * missing, together with a last-seen time in epoch milliseconds. The setters and seen() refresh
 * that time. Equality and the hash use only hexId, so two records with the same hex id count as
 * the same entry in sets and maps.
 */
package dortano;

import java.util.Objects;

public class MSGstruct {

    private String hexId, callSign, squawk;
    private long lastseen = System.currentTimeMillis();

    public MSGstruct(String hexID, String callSign, String squawk) {
        // A null hexID leaves the field null, and equals and hashCode both handle that case.
        if (hexID != null) {
            this.hexId = hexID;
        }
        if (callSign != null && !callSign.equals("---")) {
            this.callSign = callSign;
        } else {
            this.callSign = "---";
        }
        if (squawk != null && !squawk.equals("---")) {
            this.squawk = squawk;
        }else{
            this.squawk = "---";
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof MSGstruct)) {
            return false;
        }
        MSGstruct MsgObj = (MSGstruct) obj;

        if (hexId == null) {
            return MsgObj.hexId == null;
        } else {
            return hexId.equals(MsgObj.hexId);
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 23 * hash + Objects.hashCode(this.hexId);
        return hash;
    }

    /**
     * The order is fixed: hexId, then callSign, then squawk.
     */
    public String[] getData() {
        return new String[] {hexId, callSign, squawk};
    }

    /**
     * Unlike the constructor, the setters store any value as given, including null, with no "---"
     * substitution.
     */
    public void setCallSign(String callSign) {
        this.callSign = callSign;
        lastseen = System.currentTimeMillis();

    }

    public void setSquawk(String squawk) {
        this.squawk = squawk;
        lastseen = System.currentTimeMillis();

    }

    public String getCallSign() {
        return this.callSign;
    }

    public String getSquawk() {
        return this.squawk;
    }

    public void seen() {
        lastseen = System.currentTimeMillis();
    }

    public long getlastseen() {
        return lastseen;
    }

    public String getHexId() {
        return hexId;
    }

}
