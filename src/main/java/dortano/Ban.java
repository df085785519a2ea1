/*
 * Keeps, for each of message types 1, 3, 5, 6 and 7, a list of callsigns with a parallel list of
 * expiry times in epoch milliseconds, so index x of M1ban and M1time describe one ban. add_flight
 * appends a pair and is_banned answers whether a callsign holds a ban of that type. check_time
 * only requests a purge of expired pairs, and the next is_banned call performs that purge before
 * its lookup.
 */
package dortano;

import java.util.ArrayList;

public class Ban {

    ArrayList<String> M1ban = new ArrayList<String>();
    ArrayList<String> M3ban = new ArrayList<String>();
    ArrayList<String> M5ban = new ArrayList<String>();
    ArrayList<String> M6ban = new ArrayList<String>();
    ArrayList<String> M7ban= new ArrayList<String>();

    ArrayList<Long> M1time = new ArrayList<Long>();
    ArrayList<Long> M3time = new ArrayList<Long>();
    ArrayList<Long> M5time = new ArrayList<Long>();
    ArrayList<Long> M6time = new ArrayList<Long>();
    ArrayList<Long> M7time= new ArrayList<Long>();

    /**
     * The two tokens differ exactly while a purge is pending: check_time sets callertoken to the
     * opposite of workertoken, and is_banned copies callertoken back into workertoken after
     * purging.
     */
    boolean callertoken = false;
    boolean workertoken = false;


    /**
     * The expiry is the current time plus time seconds; for example, time 30 at 1000000 ms stores
     * 1030000. Other message types are ignored, and adding the same callsign again adds a second
     * pair rather than replacing the first.
     */
    public void add_flight (int messagetype, String callsign, int time) {

        long currentTimeStamp;
        currentTimeStamp = System.currentTimeMillis() + (time * 1000);

        switch(messagetype){
            case 1:
                M1ban.add(callsign);
                M1time.add(currentTimeStamp);
                break;
            case 3:
                M3ban.add(callsign);
                M3time.add(currentTimeStamp);
                break;
            case 5:
                M5ban.add(callsign);
                M5time.add(currentTimeStamp);
                break;
            case 6:
                M6ban.add(callsign);
                M6time.add(currentTimeStamp);
                break;
            case 7:
                M7ban.add(callsign);
                M7time.add(currentTimeStamp);
                break;
        }

    }

    public boolean is_banned(int messagetype, String callsign) {


        long currentEpoch = System.currentTimeMillis();

        // expired entries are only purged after check_time() has been called
        if (callertoken != workertoken) {
            // The caller token is captured before purging so that workertoken ends up equal to the
            // value that requested this purge.
            boolean currentcaller = callertoken;

            if(!M1time.isEmpty()) {
                // Entries are removed from both lists at the same index to keep them paired, and x
                // is decremented because each removal shifts the next entry into slot x. The test
                // is strict, so an entry expiring exactly now survives until a later purge.
                for (int x = 0  ; x<M1time.size() ; x++) {
                    if (currentEpoch > M1time.get(x)) {
                        M1ban.remove(x);
                        M1time.remove(x);
                        x--;

                    }
                }
            }

            if(!M3time.isEmpty()) {
                for (int x = 0  ; x<M3time.size() ; x++) {

                    if (currentEpoch > M3time.get(x)) {
                        M3ban.remove(x);
                        M3time.remove(x);
                        x--;

                    }
                }
            }

            if(!M5time.isEmpty()) {
                for (int x = 0  ; x<M5time.size() ; x++) {
                    if (currentEpoch > M5time.get(x)) {
                        M5ban.remove(x);
                        M5time.remove(x);
                        x--;

                    }
                }
            }
            if(!M6time.isEmpty()) {
                for (int x = 0  ; x<M6time.size() ; x++) {

                    if (currentEpoch > M6time.get(x)) {
                        M6ban.remove(x);
                        M6time.remove(x);
                        x--;

                    }
                }
            }
            if(!M7time.isEmpty()) {
                for (int x = 0  ; x<M7time.size() ; x++) {

                    if (currentEpoch > M7time.get(x)) {
                        M7ban.remove(x);
                        M7time.remove(x);
                        x--;

                    }

                }
            }

            workertoken = currentcaller;

        }


        // A callsign counts as banned while any of its pairs remains, and between purges an
        // expired pair still counts. Unknown types fall through to false.
        switch(messagetype){
            case 1:
                if( M1ban.contains(callsign)) {

                    return true;
                }
                else
                    return false;
            case 3:
                if( M3ban.contains(callsign)) {

                    return true;
                }
                else
                    return false;
            case 5:
                if( M5ban.contains(callsign)) {

                    return true;
                }
                else
                    return false;
            case 6:
                if( M6ban.contains(callsign)) {

                    return true;
                }
                else
                    return false;
            case 7:
                if( M7ban.contains(callsign)) {

                    return true;
                }
                else
                    return false;


        }

        return false;

    }

    /**
     * Repeated calls before the next is_banned leave the same pending state, so only one purge
     * follows.
     */
    public void check_time() {



        callertoken = !workertoken;


    }


}
