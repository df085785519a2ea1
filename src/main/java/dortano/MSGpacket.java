/*
 * Holds one outgoing aircraft message: a type number, hex id, callsign, squawk, date and time,
 * plus either altitude alone or latitude, longitude, track and altitude. Both constructors stamp
 * the creation time and turn a null text argument into "---", the marker the main loop compares
 * against. Equality and hashing use only the hex id, so two packets of different types for the
 * same aircraft are equal.
 */
package dortano;

import java.util.Objects;

public class MSGpacket
{
    private int type;
    private String hexId;
    private String callSign;
    private String squawk;
    private String msgDate;
    private String msgTime;
    private String geoAlt;
    private String geoLat;
    private String geoLon;
    private String track;
    private long firstseen; //Date
    
    /**
     * Short layout used for identification, surveillance and air-to-air packets; geoLat, geoLon
     * and track stay null here, not "---".
     */
    public MSGpacket(int pType, String pHexId, String pCallSign, String pSquawk, String pMsgDate, String pMsgTime, String pGeoAlt)
    {
        this.firstseen = System.currentTimeMillis();
        
        this.type = pType;
        
        // A null hex id leaves the field null rather than "---"; equals and hashCode both allow
        // for that.
        if(pHexId != null)
        {
            this.hexId = pHexId;
        }

        if(pCallSign == null)
        {
            this.callSign = "---"; 
        }
        else
        {
            this.callSign = pCallSign;
        }
        
        if(pSquawk == null)
        {
            this.squawk = "---"; 
        }
        else
        {
            this.squawk = pSquawk;
        }
        
        if(pMsgDate == null)
        {
            this.msgDate = "---"; 
        }
        else
        {
            this.msgDate = pMsgDate;
        }
        
        if(pMsgTime == null)
        {
            this.msgTime = "---"; 
        }
        else
        {
            this.msgTime = pMsgTime;
        }
        
        if(pGeoAlt == null)
        {
            this.geoAlt = "---"; 
        }
        else
        {
            this.geoAlt = pGeoAlt;
        }
    }
    
        /**
         * Position layout; every text field, the position ones included, gets "---" for null.
         */
        public MSGpacket(int pType, String pHexId, String pCallSign, String pSquawk, String pMsgDate, String pMsgTime, String pGeoLat, String pGeoLon, String pTrack, String pGeoAlt)
    {
        this.firstseen = System.currentTimeMillis();
        
        this.type = pType;
        
        if(pHexId != null)
        {
            this.hexId = pHexId;
        }
        
        if(pCallSign == null)
        {
            this.callSign = "---"; 
        }
        else
        {
            this.callSign = pCallSign;
        }
        
        if(pSquawk == null)
        {
            this.squawk = "---"; 
        }
        else
        {
            this.squawk = pSquawk;
        }
                
        if(pMsgDate == null)
        {
            this.msgDate = "---"; 
        }
        else
        {
            this.msgDate = pMsgDate;
        }
        
        if(pMsgTime == null)
        {
            this.msgTime = "---"; 
        }
        else
        {
            this.msgTime = pMsgTime;
        }
        
        if(pGeoLat == null)
        {
            this.geoLat = "---"; 
        }
        else
        {
            this.geoLat = pGeoLat;
        }
        
        if(pGeoLon == null)
        {
            this.geoLon = "---"; 
        }
        else
        {
            this.geoLon = pGeoLon;
        }
        
        if(pTrack == null)
        {
            this.track = "---"; 
        }
        else
        {
            this.track = pTrack;
        }    
    
        if(pGeoAlt == null)
        {
            this.geoAlt = "---"; 
        }
        else
        {
            this.geoAlt = pGeoAlt;
        }
    }
    
    /**
     * Compares hex ids only, with null matching null; type, callsign and position are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj != null && obj instanceof MSGpacket)
        {
            final MSGpacket other = (MSGpacket) obj;
            if (this.hexId == null)
            {
                return other.hexId == null;
            }
            else
            {
                return this.hexId.equals(other.hexId);
            }         
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public int hashCode()
    {
        // The result is 161 plus the hex id's hash, which is 0 for null, so packets that are equal
        // always hash alike.
        int hash = 23*7;
        hash += Objects.hashCode(this.hexId);
        return hash;
    }
    
    /**
     * Returns a new array on each call, in the order hex id, callsign, squawk.
     */
    public String[] getData()
    {
        return new String[] {this.hexId,this.callSign,this.squawk}; //HexID, Callsign, Squawk
    }
    
    public void setCallSign(String lCallSign)
    {
        this.callSign = lCallSign;
    }
        
    public void setSquawk(String lSquawk)
    {
        this.squawk = lSquawk;
    }
    
    /**
     * The main loop reads "---" here as having no callsign; it is null only if setCallSign was
     * given null.
     */
    public String getCallSign()
    {
        return this.callSign;
    }
    
    public String getSquawk()
    {
        return this.squawk;
    }
    
    public String getHexId()
    {
        return this.hexId;
    }
    
    public int getType()
    {
        return this.type;
    }
    
    public String getMsgDate()
    {
        return this.msgDate;
    }
    
    public String getMsgTime()
    {
        return this.msgTime;
    }
    
    public String getGeoAlt()
    {
        return this.geoAlt;
    }
    
    public String getGeoLat()
    {
        return this.geoLat;
    }
    
    public String getGeoLon()
    {
        return this.geoLon;
    }
    
    public String getTrack()
    {
        return this.track;
    }
    
    /**
     * Creation time in milliseconds since the epoch, from System.currentTimeMillis.
     */
    public long getFirstSeen()
    {
        return this.firstseen;
    }
    
    /**
     * Used to replace the received date and time for MLAT lines; unlike the constructors, it does
     * not map null to "---".
     */
    public void setMsgDate(String msgDate)
    {
        this.msgDate = msgDate;
    }
    
    public void setMsgTime(String msgTime)
    {
        this.msgTime = msgTime;
    }
}
