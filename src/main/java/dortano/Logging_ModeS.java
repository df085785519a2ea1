/*
 * Reads comma-separated aircraft messages from one to three dump1090 TCP ports and keeps each
 * aircraft's callsign and squawk in the shared MSGdatabase. Each accepted line becomes MSGpacket
 * objects, which go on a DelayQueue read by a separate MSGsender thread. main opens the sockets
 * and polls the readers without blocking. On end of stream, an idle window or an escaped
 * exception, it closes the sockets and reconnects after five seconds. A java.util.Timer calls
 * timerAction every 2000 ms on its own thread to age the ban store and the database, and every
 * 150th tick it prints and resets the static counters that main increments.
 */
package dortano;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;

public class Logging_ModeS
{ 
    /**
     * Lines that passed every check but whose hex id prefix was on the blacklist; reset with the
     * other counters at each report.
     */
    static int filteredMSGs = 0;
    /**
     * Lines that passed the format check. They are counted before the blacklist test, so this
     * includes the lines also counted in filteredMSGs.
     */
    static int processedMSGs = 0;
    /**
     * Written by the timer thread and read by the main loop; volatile makes the timer's write
     * visible to the reading thread. It is set when a whole report window saw no lines at all.
     */
    static volatile boolean closeSockets = false;
    /**
     * Every line read from any port, including malformed ones and types 4 and 8; a value of zero
     * at report time triggers the idle close.
     */
    static int MSGs = 0;
    final static Logger logger = Logger.getLogger("MyLog");
    /**
     * Per-type counters keyed by field 1 of the line; MSGs3Mlat counts MLAT lines of any type that
     * passed the format check, not only type 3.
     */
    static int MSGs1 = 0;
    static int MSGs2 = 0;
    static int MSGs3 = 0;
    static int MSGs3Mlat = 0;
    static int MSGs4 = 0;
    static int MSGs5 = 0;
    static int MSGs6 = 0;
    static int MSGs7 = 0;
    static int MSGs8 = 0;
    /**
     * Timer ticks since the last report; runs from 0 to 149.
     */
    static int secondscounter = 0;
    /**
     * Created lazily by getBanInstance; timerAction reads the field without the getter, so it must
     * be non-null before the first tick.
     */
    private static Ban mybanstore = null;
    private static MSGdatabase Md = null;
    static Connection conn;
    /**
     * Non-null only while the periodic task is scheduled; timerStarten uses it to schedule at most
     * once.
     */
    static Timer timer;
    static TimerTask timertask;
    
    /**
     * Returns the one Ban shared by main and timerAction, creating it on the first call.
     */
    public static Ban getBanInstance()
    {
        if(mybanstore == null)
        {
            mybanstore = new Ban(); //only executes once
        }
        return mybanstore; //return instance
    }
    /**
     * Returns the one MSGdatabase shared by main, timerAction and the sender thread, creating it
     * on the first call.
     */
    public static MSGdatabase getdBInstance()
    {
        if(Md == null)
        {
            Md = new MSGdatabase(); //only executes once
        }
        return Md; //return instance
    }
    /**
     * Runs timerAction repeatedly on the Timer's own thread, with timerinterval ms between runs. A
     * call made while a timer exists does nothing, so the interval cannot change until
     * timerStoppen has cleared the fields.
     */
    public static void timerStarten(long timerinterval)
    {
        if(timer == null)
        {
            timer = new Timer();
        
            timertask = new TimerTask()
            {
                @Override
                public void run()
                {
                    timerAction();
                }
            };
        
            // With a delay of 0 the first tick runs at once, possibly before main continues past
            // this call.
            timer.schedule(timertask, 0, timerinterval);
        }
    }
    /**
     * Cancels both the task and the timer thread, then clears both fields so timerStarten can
     * schedule again.
     */
    public void timerStoppen() {

        if (timer != null) {
            timertask.cancel();
            timer.cancel();

            timertask = null;
            timer = null;
        }
    }
    /**
     * On 149 of every 150 calls it increments secondscounter, lets the ban store expire entries,
     * and bumps the database's external tick so that the next checkFlight runs a purge. On the
     * 150th call it prints and resets the counters instead, and skips the ban and purge steps for
     * that tick.
     */
    public static void timerAction()
    {
        // Worked count: starting at 0, ticks 1 to 149 raise the counter to 149 and tick 150
        // reports, so with the 2000 ms interval a report comes every 300,000 ms.
        if(secondscounter == 149) //do this every 5 minutes (2000ms*150) = 5 minutes
        {
            secondscounter=0;
            Date d = new Date(); //Zeitstempel
            // Size of the tracked-flight list, which shrinks only when a checkFlight call runs
            // checkTime.
            int elements = Md.getNumElements();
            System.out.println("#");
            System.out.println("# Currently tracked flights: "+elements);
            System.out.println("# "+MSGs+" MSGs sorted by type (1, 2, .., 8, 3-Mlat): " + MSGs1 + ", " + MSGs2 + ", " + MSGs3 + ", " + MSGs4 + ", " + MSGs5 + ", " + MSGs6 + ", " + MSGs7 + ", " + MSGs8 + ", " + MSGs3Mlat);
            System.out.println("#");
            System.out.println("# usable (correct, without 4, 8) MSGs: "+processedMSGs+", blacklist filtered MSGs: "+filteredMSGs);
            logger.info(d+" usable MSGs: "+processedMSGs+", blacklist filtered MSGs: "+filteredMSGs);
            System.out.println("#");
            
            // MSGs counts every line read in the window, so only a window with no lines at all
            // closes the sockets; a window of only malformed lines does not.
            if (MSGs == 0) //if got no MSGs in last 5 Minutes, then --> close sockets
            {
                closeSockets=true;
            }

            // zeroize counters
            processedMSGs = 0;
            filteredMSGs = 0;
            MSGs3Mlat = 0;
            MSGs = 0;
            MSGs1 = 0;
            MSGs2 = 0;
            MSGs3 = 0;
            MSGs4 = 0;   
            MSGs5 = 0;
            MSGs6 = 0;
            MSGs7 = 0;
            MSGs8 = 0;
        }
        else
        {
            secondscounter++;
            mybanstore.check_time();
            // checkFlight compares this value with its own counter and runs one purge per call
            // while the two differ.
            Md.TimeCheckCounterExt++;
        }
    }
    
    
    /**
     * Parses options, starts the timer, loads the filter lists and the receiver location, starts
     * the sender thread, then runs the endless connect, read and reconnect loop. It ends only on a
     * bad command line, with exit status 1, or when variables.txt cannot be opened.
     */
    public static void main(String[] args)
   {
       boolean blacklistRead = false; //true, if the blacklist was read
        
        // parse commandline arguments with args4j
        CommandLineValues ourvalues = new CommandLineValues(args);

        // CmdLineParser binds args to the option fields declared in CommandLineValues; an unknown
        // option or a bad value throws CmdLineException.
        CmdLineParser parser = new CmdLineParser(ourvalues);
        try
        {
            parser.parseArgument(args);
        }
        catch( CmdLineException e )
        {
            //if there's a problem in the command line,
            //you'll get this exception.
            System.exit(1);
        }

        String host = ourvalues.host;
        int port1 = ourvalues.port; //port #1
        int port2 = ourvalues.port2; //port #2
        int port3 = ourvalues.port3; //port #3
        // Passed on unchanged to the sender thread.
        boolean nosql = ourvalues.nosql;

        String data = null;
        
        System.out.println("# Mode-S logger Version 26 started.");
        // The three-port message is printed only when all three ports differ. With port2 = port3 =
        // 0 the last test fails, so only port1 is shown.
        if( (port2 != port1) && (port3 != port1) && (port2 != port3) )
        {
            System.out.println("# Using "+host+":"+port1+" and "+port2+" and "+port3+" as host.");
        }
        else
        {
            System.out.println("# Using "+host+":"+port1+" as host.");
        }

        // create instance of helper class to convert time
        TimeConvert tcinstance = new TimeConvert();    
        // DelayQueue hands out an element only once its delay has run out, so the delays chosen
        // below (100 or 10000) set the order the sender sees, not the order of put.
        BlockingQueue<DelayElement> messageQ = new DelayQueue<DelayElement>();
        String Location = null;
        // Sockets of the current round; the finally block clears the list after each round has
        // closed them.
        ArrayList<Socket> SocketList = new ArrayList<Socket>();
        ArrayList<BufferedReader> ListofReaders = new ArrayList<BufferedReader>();
        // Both singletons are created here, before timerStarten, because the first timer tick runs
        // at once and uses them through the static fields.
        Ban myBanstorage = getBanInstance();
        MSGdatabase Messagesdatabase = getdBInstance();
        
        // check if option -l (log to file) is used
        if (!ourvalues.log) 
        {
            // At WARNING, every logger.info call below is dropped, including format errors and the
            // per-window counts.
            logger.setLevel(Level.WARNING);
            // if log == false, we do not want a log, so only warnings are logged
        }
        else 
        {
            logger.setLevel(Level.INFO);
            // if log == true, we want a log, so set loglevel to info
        }
        
        //check if file for blacklist is found
        String myFileSetup="variables.txt";
        // The 2000 ms interval is what makes 150 ticks one report window of 300,000 ms in
        // timerAction.
        timerStarten(2000); //ms, call timerAction()
        Filter myFilterBL = new Filter();
        // readBlackList returns 0 on success. Otherwise blacklistRead stays false and no blacklist
        // filtering happens. The whitelist result is not checked.
        int BlacklistExistiert = myFilterBL.readBlackList("blacklist.txt");
        myFilterBL.readWhiteList("whitelist.txt");
        
        //set switch: true, if success!
        if(BlacklistExistiert == 0) 
        {
            blacklistRead = true;
        }
        
        try
        {
            // A missing variables.txt throws FileNotFoundException here. That skips the sender
            // thread and the reconnect loop and ends main in the catch at the bottom.
            FileReader FRG = new FileReader(myFileSetup);
            BufferedReader BR = new BufferedReader(FRG);
            try
            {
                String line;
                // Only the first line is used, as the location. An empty file leaves Location
                // null, and a read error is printed while startup continues.
                while ((line = BR.readLine()) != null)
                {
                    Location = line; //location of the receiver, stored in every row
                    break; //take first line, exit out of loop
                }
            }catch (IOException ex) {
                ex.printStackTrace();
            }finally {
                try { BR.close(); } catch (IOException ex) {}
            }
            MSGsender sender = new MSGsender(messageQ, Location, Messagesdatabase, "callsigns.txt", nosql); 
            // Started once, before the first connection, so the same thread and queue serve every
            // reconnect round.
            new Thread(sender).start();
            // Reconnect loop. Each round opens the sockets and reads until a stream ends, the idle
            // flag is set, or an exception escapes. Then it closes them and waits five seconds.
            while (true)
            {   
                // establish socket connection(s) and create new socket array
                try
                {
                    int i;
                    System.out.print("# Try to open first port to dump1090: ");
                    // The Socket constructor connects at once. A refused connection throws a
                    // SocketException subclass and an unknown host an IOException; both are caught
                    // below, after which the round ends and the five-second wait follows.
                    Socket clientSocket1 = new Socket(host, port1); //make first connection always
                    SocketList.add(clientSocket1);
                    InputStream isr_clientSocket1 = new BufferedInputStream(clientSocket1.getInputStream());
                    InputStreamReader isr_clientSocket1r = new InputStreamReader(isr_clientSocket1);
                    BufferedReader inFromServer1 = new BufferedReader(isr_clientSocket1r);
                    // Drops the readers of the previous round; that round's finally block has
                    // already emptied the sockets list.
                    ListofReaders.clear(); //clear list, because we open new connections
                    ListofReaders.add(inFromServer1);
                    System.out.println("Success.");
                    
                    // If the second or third connect fails, the sockets opened earlier in this
                    // round are already in SocketList, so the finally block still closes them.
                    if(port2 != 0) //dont make second connection, if port2 = 0
                    {
                        System.out.print("# Try to open second port to dump1090: ");
                        Socket clientSocket2 = new Socket(host, port2);
                        SocketList.add(clientSocket2); //add this socket to list of sockets
                        InputStream isr_clientSocket2 = new BufferedInputStream(clientSocket2.getInputStream());            
                        InputStreamReader isr_clientSocket2r = new InputStreamReader(isr_clientSocket2);
                        BufferedReader inFromServer2 = new BufferedReader(isr_clientSocket2r);
                        ListofReaders.add(inFromServer2);
                        System.out.println("Success.");
                    }
                    
                    if(port3 != 0) //dont make third connection, if port3 = 0
                    {
                        System.out.print("# Try to open third port to dump1090: ");
                        Socket clientSocket3 = new Socket(host, port3);
                        SocketList.add(clientSocket3); //add this socket to list of sockets
                        InputStream isr_clientSocket3 = new BufferedInputStream(clientSocket3.getInputStream());

                        InputStreamReader isr_clientSocket3r = new InputStreamReader(isr_clientSocket3);
                        BufferedReader inFromServer3 = new BufferedReader(isr_clientSocket3r);
                        ListofReaders.add(inFromServer3);
                        System.out.println("Success.");
                    }
                    
        
                    // check the format of dump1090 messages
                    CheckFormat myformtester = new CheckFormat();
                    
                    // read from server and loop
                    closeSockets = false;
                    readLoop:
                    while(true)
                    {
                        // Ten sweeps over all readers between each 1 ms sleep and idle check.
                        // ready() keeps a silent port from blocking the others, because a reader
                        // with nothing buffered is skipped.
                        for(i=0;i<10;i++) //read 10 times
                        {
                            for(BufferedReader st: ListofReaders)
                            {
                                try
                                {
                                    if(st.ready())
                                    {
                                        // data keeps its value across readers and sweeps, but it
                                        // is tested only right after a readLine, so a stale value
                                        // is never processed twice.
                                        data = st.readLine(); //read a line in queue
                                    }
                                    else
                                    {
                                        continue;
                                    }
                                }catch(IOException e)
                                {
                                    System.out.println("# Exception: Reader is broken"+e);
                                    // A read error is not a line and is not counted, so a broken
                                    // reader does not keep the idle check from closing the sockets.
                                    continue;
                                }
                                //if there is data from dump1090
                                if(data != null)
                                {
                                   
                                    String Callsign = "---";   
                                    String Squawk = "---";
                                    boolean MLAT = false;
                                    String altitude = "---";
                                    boolean gotACallsign = false;
                                    MSGs++; //just for the statisics
                                    // Fields by index as used below: 0 is MSG or MLAT, 1 the
                                    // message type, 4 the hex id, 6 the date, 7 the time, 10 the
                                    // callsign, 11 the altitude, 14 and 15 latitude and longitude,
                                    // and 17 the squawk. String.split drops trailing empty fields,
                                    // so "MSG,5,a,,," gives only 3 entries.
                                    String[] split_array = data.split(",");

                                    // Ensures that field 1 exists for the type tests below;
                                    // continue moves on to the next reader.
                                    if (split_array.length < 2) 
                                    {
                                        logger.info("stringarray to short");
                                        continue;
                                    }

                                    // Trimming lets fields padded with spaces match the exact
                                    // string tests.
                                    for (int i1 = 0; i1 < split_array.length; i1++) 
                                    {
                                        split_array[i1] = split_array[i1].trim();
                                    }

                                    if(split_array[0].equals("MSG")==false && split_array[0].equals("MLAT")==false)
                                    {
                                        logger.info("no MSG, no MLAT symbol");
                                        continue;
                                    }

                                    // Types 4 and 8 are counted but never format-checked, queued
                                    // or added to processedMSGs.
                                    if(split_array[1].equals("4"))
                                    {
                                        MSGs4++;
                                        continue; //continue while loop
                                    }

                                    if(split_array[1].equals("8"))
                                    {
                                        MSGs8++;
                                        continue; //continue while loop
                                    }       
                                    
                                    // Any nonzero status drops the line, so only lines with status
                                    // 0 reach the counters and packets below.
                                    int formatStatus = myformtester.decodeString(split_array);
                                    
                                    if( formatStatus != 0)
                                    {
                                        logger.info("format error:");
                                        logger.info(Arrays.toString(split_array));
                                        continue;
                                    }
                                    
                                    if(split_array[0].equals("MLAT"))
                                    {
                                        MSGs3Mlat++;
                                        MLAT = true;
                                    }

                                    // myPayload is replaced by each handled type. myPayload_2
                                    // keeps callsign "---" unless a new or changed callsign turns
                                    // up, and that "---" later decides whether it is queued.
                                    MSGpacket myPayload = new MSGpacket(0,"---","---","---","---","---","---"); //"Dummynachricht"
                                    MSGpacket myPayload_2 = new MSGpacket(0,"---","---","---","---","---","---");

                                    // Builds the packet and updates the flight database; the
                                    // second switch below decides, per ban kind, whether to queue
                                    // it and with which delay.
                                    switch(split_array[1])
                                    {
                                        
                                        // gotACallsign becomes true whenever field 10 is
                                        // non-empty, and goes back to false only when the flight
                                        // is already known and updateFlight reports no change.
                                        // Example: the first line with callsign X for a hex id
                                        // adds the flight and stays true; a repeat with X gets 0
                                        // from updateFlight and turns false.
                                        case "1": //ES Identification and category -> Callsign
                                                
                                            if(split_array[10].length()>0)
                                            {
                                                Callsign = split_array[10];
                                                gotACallsign = true;
                                            }
                                            
                                            MSGs1++;
                                            // checkFlight may first purge flights unseen for 30
                                            // minutes, so a flight can drop out and be added again
                                            // here.
                                            boolean FlightInList = Messagesdatabase.checkFlight(split_array[4]);
                                            if(FlightInList==false)
                                            {
                                                // A new flight is added even without a callsign; it
                                                // is then stored as "---".
                                                Messagesdatabase.addFlight(split_array[4], Callsign, Squawk);
                                            }
                                            else
                                            {
                                                if(Messagesdatabase.updateFlight(split_array[4], Callsign, Squawk)==0)
                                                {
                                                    gotACallsign = false;
                                                }                                               
                                            }
                                            
                                            myPayload = new MSGpacket(1, split_array[4], Callsign, "---",split_array[6], split_array[7], "---");
                                            break;

                                        case "2": //ES Airborne position message
                                            MSGs2++;
                                            if (split_array[11].length()>0)
                                            {
                                                altitude = split_array[11];
                                            }
                                            // Position layout: fields 14 and 15 become latitude
                                            // and longitude, the track is "---", and altitude
                                            // stays "---" when field 11 is empty.
                                            myPayload = new MSGpacket(2, split_array[4], "---", "---", split_array[6], split_array[7], split_array[14], split_array[15], "---", altitude);
                                            break;

                                        // A type 3 line can also carry a callsign in field 10.
                                        // When that callsign is new to the database, a type 1
                                        // packet is built in myPayload_2 in addition to the
                                        // position packet.
                                        case "3": // ES Airborne position message

                                            MSGs3++;

                                            if (split_array[11].length()>0)
                                            {
                                                altitude = split_array[11];
                                            }
                                            
                                            if(split_array[10].length()>0)
                                            {
                                                String localcallsign = split_array[10];
                                                gotACallsign = true;
                                                if(Messagesdatabase.checkFlight(split_array[4])==false) //not in list->add
                                                {
                                                    Messagesdatabase.addFlight(split_array[4], localcallsign, Squawk);
                                                }
                                                else
                                                {
                                                    if(Messagesdatabase.updateFlight(split_array[4], localcallsign, Squawk)==0)
                                                    {
                                                        gotACallsign = false;
                                                    }                                               
                                                }  
                                                
                                                if(gotACallsign == true)
                                                {
                                                   // Same type 1 layout as case 1, but placed in
                                                   // myPayload_2 so that myPayload can hold the
                                                   // position.
                                                   myPayload_2 = new MSGpacket(1, split_array[4], localcallsign, "---", split_array[6], split_array[7], "---");
                                                }
                                            }

                                            myPayload = new MSGpacket(3, split_array[4], "---", "---", split_array[6], split_array[7], split_array[14], split_array[15], "---", altitude);
                                            break;

                                        case "5": //Surveillance alt message
                                            MSGs5++;
                                            
                                            boolean gotWithLength;
                                            // The length test comes first because split drops
                                            // trailing empty fields, so field 10 may not exist.
                                            if(split_array.length>10 && split_array[10].length()>0) //Check for array entry > x
                                            {
                                                Callsign = split_array[10];
                                                gotWithLength = true;
                                            }
                                                
                                            else 
                                            {
                                                gotWithLength = false;
                                            }
                                            
                                            // The packet is labelled type 1 when it brings a
                                            // callsign that is new for this database, and type 5
                                            // otherwise. Example: a known flight whose stored
                                            // callsign equals field 10 gets 0 from updateFlight
                                            // and a type 5 packet, while a new flight with a
                                            // non-empty field 10 gets type 1.
                                            FlightInList = Messagesdatabase.checkFlight(split_array[4]);
                                            if(FlightInList==false)
                                            {
                                                Messagesdatabase.addFlight(split_array[4], Callsign, Squawk);
                                                if(gotWithLength==true)
                                                {
                                                    myPayload = new MSGpacket(1, split_array[4], Callsign, "---", split_array[6], split_array[7], "---");                                                    
                                                }
                                                else
                                                {
                                                    myPayload = new MSGpacket(5, split_array[4], Callsign, "---", split_array[6], split_array[7], "---"); 
                                                }
                                            }
                                            else
                                            {
                                                if(Messagesdatabase.updateFlight(split_array[4], Callsign, Squawk)==0)
                                                {
                                                    gotACallsign = false;
                                                    myPayload = new MSGpacket(5, split_array[4], Callsign, "---", split_array[6], split_array[7], "---"); 
                                                }   
                                                else
                                                {
                                                    myPayload = new MSGpacket(1, split_array[4], Callsign, "---", split_array[6], split_array[7], "---");  
                                                }
                                            }    
                                            
                                            break;

                                        case "6": //Surveillance ID message
                                            
                                            // The squawk also goes into the database below, where
                                            // updateFlight stores it when it differs from the
                                            // stored one.
                                            Squawk = split_array[17];    
                                            
                                            if (split_array[11].length()>0)
                                            {
                                                altitude = split_array[11];
                                            }
                                            
                                            MSGs6++;
                                            
                                            if(split_array[10].length()>0)
                                            {
                                                Callsign = split_array[10];
                                                myPayload = new MSGpacket(6,split_array[4], Callsign, split_array[17], split_array[6], split_array[7], altitude);
                                            }
                                            else
                                            {
                                                myPayload = new MSGpacket(6,split_array[4], "---", Squawk, split_array[6], split_array[7], altitude); 
                                            }
                                          

                                            // updateFlight also stores a changed squawk but
                                            // returns nonzero only for a changed callsign, so a
                                            // squawk change alone queues no extra type 1 packet.
                                            FlightInList = Messagesdatabase.checkFlight(split_array[4]);
                                            if(FlightInList==false)
                                            {
                                                Messagesdatabase.addFlight(split_array[4], Callsign, Squawk);
                                                //empty myPayload_2, so nothing happens in case below
                                            }
                                            else
                                            {
                                                if(Messagesdatabase.updateFlight(split_array[4], Callsign, Squawk)!=0)
                                                {
                                                    myPayload_2 = new MSGpacket(1,split_array[4], Callsign, Squawk , split_array[6], split_array[7], altitude);
                                                }
                                            }
                                            
                                            break;

                                        case "7": //Air to air message
                                            MSGs7++;
                                            // Field 11 is passed through as it is, so an empty
                                            // field gives an empty altitude rather than "---".
                                            myPayload = new MSGpacket(7,split_array[4], "---" ,"---", split_array[6], split_array[7], split_array[11]);
                                            break;            
                                    }
                                    
                                    // myPayload and myPayload_2 are rewritten alike. Fields 6 and 7
                                    // are joined without a separator before parsing.
                                    if(split_array[0].equals("MLAT"))
                                    {
                                        // Only MLAT lines reach this point; MSG lines keep the
                                        // date and time fields exactly as received.
                                        Date lsdate = tcinstance.string2datetime(split_array[6]+split_array[7]);
                                        String lprintstring = tcinstance.datetime2datestring(lsdate);
                                        myPayload.setMsgDate(lprintstring);
                                        myPayload_2.setMsgDate(lprintstring);
                                        lprintstring = tcinstance.datetime2timestring(lsdate);
                                        myPayload.setMsgTime(lprintstring);
                                        myPayload_2.setMsgTime(lprintstring);
                                    }
                                    
                                    // Counted before the blacklist test: with 10 usable lines of
                                    // which 3 are blacklisted, the report shows 10 usable and 3
                                    // filtered.
                                    processedMSGs++; //statistics to send         
                                    
                                    if (blacklistRead == true)
                                    {

                                        // The blacklist key is the first three characters of the
                                        // hex id, while the whitelist key below uses only the
                                        // first two; for hex id 3C6589 these are 3C6 and 3C.
                                        boolean isFlightOnBlacklist = myFilterBL.BlacklistArray.contains(split_array[4].substring(0, 3));

                                        if (isFlightOnBlacklist == true) 
                                        {
                                            filteredMSGs++;
                                            myPayload = null;
                                            myPayload_2 = null;
                                            // Skips both queue paths and every ban update, so a
                                            // blacklisted flight never starts a ban.
                                            continue; //skip everything below
                                        }
                                    }
                                    
                                    // A callsign other than "---" here means a case above found a
                                    // new or changed callsign. It is queued with the short delay
                                    // and records a kind-1 ban, which case 1 below passes over
                                    // when gotACallsign is true.
                                    if (!myPayload_2.getCallSign().equals("---")) //put MSG 1 in queue, if a new callsign was found
                                    {
                                        DelayElement RiDElement = new DelayElement(myPayload_2, 100);

                                        messageQ.put(RiDElement);
                                        
                                        myBanstorage.add_flight(1, myPayload_2.getHexId(), 120); //let it banned for 2 minutes or so
                                        //only ban if there is a callsign put in queue
                                    }
                                    //check if ban store holds an entry for hexid 
                                    //if ban store holds an entry, slow down!

                                        switch(split_array[1])
                                        {
                                            // Types 2 and 3 share ban kind 3, so a queued position
                                            // of either type blocks positions of both types for
                                            // that hex id until the ban ends.
                                            case "3": //cont.
                                            case "2": //cont.
                                                boolean isBanned = myBanstorage.is_banned(3, split_array[4]);
                                                if(isBanned==false) //put only in queue if not banned
                                                {
                                                    DelayElement<MSGpacket> myelem3 = new DelayElement<>(myPayload,10000);
                                                    messageQ.put(myelem3);
                                                    // Whitelisted prefixes get a ban of 120 instead of
                                                    // 1800, so their positions can be queued up to 15
                                                    // times as often.
                                                    boolean isFlightOnWhitelist = myFilterBL.WhitelistArray.contains(split_array[4].substring(0,2));
                                                    if(isFlightOnWhitelist==false)
                                                    {
                                                        myBanstorage.add_flight(3, split_array[4], 1800); //let it banned for 30 minutes or so
                                                    }
                                                    else
                                                    {
                                                        myBanstorage.add_flight(3, split_array[4], 120); //let it banned for 120 seconds in case of high value flight
                                                        if(MLAT==true)
                                                        {
                                                            System.out.println("# got high value from MLAT");
                                                        }
                                                        else
                                                        {
                                                            System.out.println("# high value");
                                                        }
                                                        
                                                    }
                                               }
                                            break;

                                            case "1": //cont.
                                                // A banned flight is still queued when this line
                                                // brought a new or changed callsign.
                                                isBanned = myBanstorage.is_banned(1, split_array[4]);
                                                if(isBanned==false || gotACallsign==true) //put only in queue if not banned
                                                {
                                                    DelayElement myelem1;
                                                    if(myPayload.getCallSign().equals("---"))
                                                    {                                                        
                                                        myelem1 = new DelayElement(myPayload,10000); //wait for 10 seconds, in the hope to get a callsign
                                                        logger.info("# MSG 1 without callsign: "+ myPayload.getHexId());
                                                    }
                                                    else
                                                    {
                                                        myelem1 = new DelayElement(myPayload, 100);
                                                    }
                                                        
                                                    messageQ.put(myelem1);
                                                    // The ban is renewed even when the message passed
                                                    // only because of gotACallsign.
                                                    myBanstorage.add_flight(1, split_array[4], 1800); //let it banned for 30 minutes or so
                                                }

                                            break;

                                            case "5": //cont.
                                                isBanned = myBanstorage.is_banned(5, split_array[4]);
                                                if(isBanned==false) //put only in queue if not banned
                                                {
                                                    DelayElement myelem5;
                                                    if(myPayload.getCallSign().equals("---"))
                                                    {
                                                        myelem5 = new DelayElement(myPayload,10000); //wait for 10 seconds, in the hope to get a callsign
                                                    }
                                                    else
                                                    {
                                                        myelem5 = new DelayElement(myPayload, 100);
                                                    }
                                                    
                                                    messageQ.put(myelem5);
                                                    myBanstorage.add_flight(5, split_array[4], 1800); //let it banned for 30 minutes or so
                                                }
                                            break;

                                            case "6": //cont.
                                                isBanned = myBanstorage.is_banned(6, split_array[4]);
                                                if(isBanned==false) //put only in queue if not banned
                                                {
                                                    // Type 6 packets always get the 10000 delay, with or
                                                    // without a callsign, and the ban is recorded before
                                                    // the put.
                                                    myBanstorage.add_flight(6, split_array[4], 1800); //let it banned for 30 minutes or so
                                                    DelayElement<MSGpacket> myelem6 = new DelayElement<>(myPayload,10000);
                                                    messageQ.put(myelem6);
                                                }
                                            break;

                                            case "7": //cont.
                                                isBanned = myBanstorage.is_banned(7, split_array[4]);
                                                if(isBanned==false) //put only in queue if not banned
                                                {
                                                    myBanstorage.add_flight(7, split_array[4], 1800); //let it banned for 30 minutes or so
                                                    // Type 7 always gets the short delay of 100,
                                                    // whatever it contains.
                                                    DelayElement<MSGpacket> myelem7 = new DelayElement<>(myPayload,100);
                                                    messageQ.put(myelem7);
                                                }
                                            break;

                                            // Reached by any other type that passed the format
                                            // check; myPayload is then still the placeholder and
                                            // nothing is queued for it.
                                            default: System.out.println("MSG not processed");

                                        }
                                    
                                    myPayload = null; //free some memory
                                    myPayload_2 = null; //free some memory
                                    
                                } //end of Read switch for Nullpointer
                                else
                                {
                                    // End of stream on any one reader closes every reader and
                                    // socket of the round, so all ports reconnect together.
                                    System.out.println("# st=Null, closing sockets.");
                                    logger.info("Try to close sockets.");
                                    for(BufferedReader st1: ListofReaders)
                                    {
                                        st1.close();
                                    }
                                    for(Socket ms:SocketList)
                                    {
                                        ms.close();
                                    }
                                    logger.info("Closed sockets.");
                                    // Leaves the sweep loops and the read loop at once; the
                                    // finally block and the five-second wait follow.
                                    break readLoop; //go out of inner while loop
                                }
                            } //going through ListofReaders, if


                        }    //for loop
                        
                        // An InterruptedException from this sleep goes to the catch-all below and
                        // ends the round.
                        Thread.sleep(1); //make cpu chill a little bit..
                        // Checked only between batches of ten sweeps, so the idle close waits for
                        // the current batch to finish.
                        if(closeSockets==true) 
                        {
                            System.out.println("# no MSGs received, closing sockets");
                            logger.info("Try to close sockets.");
                            for(BufferedReader st: ListofReaders)
                            {
                                st.close();
                            }
                            for(Socket ms:SocketList)
                            {
                                ms.close();
                            }
                            logger.info("Closed sockets.");
                            // The for loops have finished by this point, so this plain break
                            // leaves the read loop just as the labelled break above does.
                            break; //get out of inner while loop
                        }
                    } //inner while loop, always true
                                          
                }
                catch (SocketException e)
                {
                    // SocketException, which includes a refused connect, must be caught before
                    // IOException because it is a subclass of it.
                    System.out.println("# Socket Exception. Check network connection (ADS-B feeder) and settings.");
                    logger.warning("SocketException IO Exc s: " + e);
                }
                catch (IOException e1)
                {
                    // Other IO errors, such as an unknown host or a failing close, end the round
                    // here.
                    System.out.println("# IOException IO Exc F: " + e1);
                    System.out.println("# supplied host:ports " + host + ":" + port1 + ":" + port2 + ":" + port3);
                    e1.printStackTrace();
                    logger.warning("IOException IO Exc F: " + e1);
                    logger.warning(System.getProperty("line.separator"));
                }

                catch(Exception e)
                {
                    // Any other exception, runtime ones included, ends the round here, and the
                    // loop reconnects after the wait.
                    e.printStackTrace();
                    System.out.println("# Exception G: " + e);
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    logger.warning("Exception: Exc G: " + e);
                    logger.warning(System.getProperty("line.separator"));
                }  
                finally
                {
                    // However the round ended, its sockets are closed before the next round opens
                    // new ones.
                    for(Socket ms:SocketList)
                    {
                        // Closing an already closed socket has no effect, so sockets closed above
                        // can be closed again here; close errors are ignored.
                        try { ms.close(); } catch(IOException e) {}
                    }
                    SocketList.clear();
                }

                // if try of getting a socket does not work
                // the code continues here, and waits an seconds,
                // until new try to get a socket
                try {
                    // 5000 ms between reconnect rounds.
                    Thread.sleep(1000 * 5); // 5 Sekunden.
                } 
                catch (InterruptedException e) {
                    // Restores the interrupt flag; the loop still goes on to the next connect
                    // attempt.
                    Thread.currentThread().interrupt();
                }

            } // 2ndwhile loop, always true
        }//try for Readers
        catch(FileNotFoundException Fe)
        {
            // Only the opening of variables.txt can reach this catch, because the inner catches
            // handle every IOException from the socket code; main then returns.
            System.out.println("Exception: Exc E: " + Fe);
            Fe.printStackTrace();
        } 
   }
}
