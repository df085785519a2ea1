/*
 * Keeps one MSGstruct per aircraft with its latest callsign and squawk, and drops entries unseen
 * for 30 minutes. Lookups build a probe MSGstruct and rely on its equals. The purge runs lazily
 * inside checkFlight, while the tick counter written by the timer is ahead of the internal one.
 */
package dortano;

import java.util.ArrayList;

public class MSGdatabase
{
    ArrayList<MSGstruct> datalist;
    int TimeCheckCounterExt;
    int TimeCheckCounterInt; //zeit später nach 30min löschen
    
    public MSGdatabase()
    {
        this.datalist = new ArrayList();
        this.TimeCheckCounterExt = 0;
        this.TimeCheckCounterInt = 0;
    }
    
    /**
     * If several ticks passed since the last call, each call runs one purge and catches up by only
     * one step.
     */
    public boolean checkFlight(String p_HexID)
    {
        if(this.TimeCheckCounterExt != this.TimeCheckCounterInt)
        {
            this.checkTime();
            this.TimeCheckCounterInt++;
        }
        
        MSGstruct Search4hex = new MSGstruct(p_HexID,"---","---");
        return datalist.contains(Search4hex);
    }
    
    public void addFlight(String p_HexID, String p_Callsign, String p_Squawk)
    {
        MSGstruct Update = new MSGstruct(p_HexID,p_Callsign,p_Squawk);
        datalist.add(Update);
    }
    
    /**
     * Expects the flight to be present, as after a true checkFlight; otherwise indexOf returns -1
     * and get throws. It refreshes last-seen, stores a changed squawk, and returns 1 only when a
     * real callsign replaces a different stored one.
     */
    public int updateFlight(String p_HexID, String p_Callsign, String p_Squawk)
    {
        MSGstruct Update = new MSGstruct(p_HexID,p_Callsign,p_Squawk);
        int pos = this.datalist.indexOf(Update);
        this.datalist.get(pos).seen(); // new lastseen
        int returnval = 0;
        
        if((p_Squawk != null) && (!p_Squawk.equals("---")))
        {
            if(!this.datalist.get(pos).getSquawk().equals(p_Squawk))
            {
                    this.datalist.get(pos).setSquawk(p_Squawk);
            }
        }
        
        if((p_Callsign!=null) && (!p_Callsign.equals("---")))
        {
            if(!this.datalist.get(pos).getCallSign().equals(p_Callsign))
            {
                this.datalist.get(pos).setCallSign(p_Callsign);
                returnval = 1; // Callsign was added
            }
        }
        return returnval;
    }
    
    public String[] getFlight(String p_HexID)
    {
        MSGstruct Search4hex = new MSGstruct(p_HexID,"---","---");
        int FlightIndex = datalist.indexOf(Search4hex);
        return this.datalist.get(FlightIndex).getData();
    }
    
    public void checkTime()
    {
        //30 minutes
        long referencetimeMS = System.currentTimeMillis() -(1000*60*30);
        
        if(datalist.isEmpty()==false)
        {
            // After a removal the next entry shifts down to index i, so i-- makes the loop examine
            // it; the cutoff 1000*60*30 is 1,800,000 ms.
            for(int i=0;i<datalist.size();i++)
            {
                if(referencetimeMS>datalist.get(i).getlastseen())
                {
                    this.datalist.remove(i);
                    i--;
                }
            }
        }
    }

    public int getNumElements()
    {
        return datalist.size();
    }
}
