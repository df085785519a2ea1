/*
 * A worker thread that drains a shared blocking queue of delayed packets and fills each one in
 * with the call sign and squawk held by the MSGdatabase. It drops packets whose call sign prefix
 * is on the blacklist, then handles each packet by its type. If nosql is set, only type 1 packets
 * are written, as CSV lines. Otherwise types 1, 2, 3, 5, 6 and 7 are each inserted into a MySQL
 * table over a connection opened and closed for that one insert. A failed insert puts the packet
 * back on the same queue with a 5000 ms delay, and one counter of consecutive SQL errors decides
 * when that stops. The loop has no normal exit, so the closing block runs only when an unchecked
 * throwable leaves it.
 */
package dortano;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MSGsender implements Runnable {
    /**
     * Shared with whatever fills it; this thread also writes to it when it requeues a packet after
     * an SQL error.
     */
    protected BlockingQueue<DelayElement> msgQueue;
    String location;
    String filename;
    MSGdatabase Md;
    /**
     * When true, database inserts are skipped and type 1 packets go to the CSV file instead; every
     * other type then produces no output.
     */
    boolean nosql;


   /**
    * Only stores its arguments; the blacklist, the log file and database connections are all
    * opened in run.
    */
   public MSGsender(BlockingQueue<DelayElement> MsgQueue, String Location, MSGdatabase MD,String Filename,boolean Nosql){
     this.msgQueue = MsgQueue;
     this.location = Location;
     this.filename = Filename;
     this.Md=MD;
     this.nosql=Nosql;
   }
     
   @Override
   public void run(){
	   DelayElement DE;
     MSGpacket TMSGpacket=null;
     // The blacklist is read once when the thread starts, so later changes to the file are not
     // seen until a new sender runs.
     Filter filter = new Filter();
     filter.readBlackListCallSign(filename);
     // Declared outside the loop so the outer finally can reach it; every branch sets it back to
     // null after use.
     Connection c = null;
     FileWriter fw = null;
     BufferedWriter bw = null;
     PrintWriter ofile = null;
     // One counter shared by every message type. Any successful insert resets it to 0, so it
     // counts consecutive SQL errors across all types.
     int retried = 0;//number retries with SQL error
     try {
       //open log file
       if(nosql){
         // A relative name, so the file is resolved against the working directory, and the true
         // flag appends to an existing file.
         String FN = "loggedMSGs.csv";

         try {
           fw = new FileWriter(FN, true);
           // The buffer is small, and each line is flushed right after it is written, so lines
           // reach the file one at a time.
           bw = new BufferedWriter(fw, 8);
           ofile = new PrintWriter(bw);
         } catch (IOException ex) {
           // If opening fails, ofile stays null, type 1 lines are then skipped by the null check,
           // and the message below still prints.
           Logger.getLogger(MSGsender.class.getName()).log(Level.SEVERE, null, ex);
         }
         System.out.println("# Opened file for data logging. ");

       }

       // An InterruptedException is caught inside each pass, so an interrupt only ends the current
       // pass and the loop goes on to the next take.
       while(true){
        try {
         //get element from queue
    	   DE=msgQueue.take();
    	   TMSGpacket=DE.getElement();
         //check for aircraft data, add data to MSGpacket
         if(Md.checkFlight(TMSGpacket.getHexId())){
           //get Flight data from Md and add to TMSGpacket
           String[] temp = Md.getFlight(TMSGpacket.getHexId());
           //hexId stays the same
           //add callsign
           TMSGpacket.setCallSign(temp[1]);
           //add squawk
           TMSGpacket.setSquawk(temp[2]);

           //filtering
           //sort out flights with callsign on sortout-list
           if(TMSGpacket.getCallSign().length()>=3){
             // Only the first three characters are compared; a call sign such as ABC123 is checked
             // as ABC. The length test keeps substring from throwing on shorter call signs.
             if(filter.BlacklistCallSignArray.contains(TMSGpacket.getCallSign().substring(0, 3))){
               Logging_ModeS.logger.info("sorted out: "+TMSGpacket.getCallSign());
               continue;//pop next one
             }
           }

           //print received message to terminal
           if((TMSGpacket.getType()==0) || TMSGpacket.getHexId().equals("---"))
             System.out.println(Thread.currentThread().getName() + " : "+ Arrays.toString(TMSGpacket.getData()));           
           
	           //create and execute query based on type
	           PreparedStatement statement = null;	          
	           String at="jdbc:mysql://";
	           // The host comes from the dbhost system property when it is set; these values are
	           // rebuilt for every packet.
	           String host=System.getProperty("dbhost", "203.0.113.10"); 
	           String port="3306"; 
	           String database="modes";
	           // autoReconnect is off, and each insert below opens its own connection anyway.
	           String DBurl=at+host+":"+port+"/"+database+"?connectTimeout=0&socketTimeout=0&autoReconnect=false";
	           String DBuser="DB_USER";
	           String DBpass="DB_PASSWORD";

	          // The placeholder counts (5, 10 and 7) must match the setString indexes used in the
	          // branches below.
	          String InsertLiveidSQL = "INSERT INTO liveidPI(hexcodeID, DateID, TimeID, CSID, Locatie) VALUES (?,?,?,?,?)";
	          String InsertLatlonSQL = "INSERT INTO LATLONPI(Hexcode, Location, Date, Time, Lat, Lng, head, Callsign, Alt, Squawk) VALUES (?,?,?,?,?,?,?,?,?,?)";          
	          String InsertStatusSQL = "INSERT INTO statusPI(HexCode, Location, Date ,Time, GMTTIME, squawk, Altitude) VALUES (?,?,?,?,?,?,?)"; 					        	

          // A console line for type 1 is printed only after a successful insert, or written to the
          // file in nosql mode.
          if(TMSGpacket.getType()==1){ //Check for MSG,1 types
	                	StringBuilder sb = new StringBuilder(64); 
	                	// Builds a line such as "MSG, 1, hexId, date, time, callSign, location".
	                	sb.append("MSG, 1, "); sb.append(TMSGpacket.getHexId()); sb.append(", "); sb.append(TMSGpacket.getMsgDate()); sb.append(", "); sb.append(TMSGpacket.getMsgTime()); sb.append(", ");sb.append(TMSGpacket.getCallSign());sb.append(", ");sb.append(location);
	                  if(nosql){	                    
	                    if(ofile!=null){
	                      ofile.println(sb);
	                      ofile.flush();
	                    }
	                  } 
	                  else{           
	              	   try {                   
	  						          c = DriverManager.getConnection(DBurl, DBuser, DBpass);
	                	   statement = c.prepareStatement(InsertLiveidSQL);
	                	   statement.setString(1, TMSGpacket.getHexId());
	       						   statement.setString(2, TMSGpacket.getMsgDate());
	       						   statement.setString(3, TMSGpacket.getMsgTime());
	       						   statement.setString(4, TMSGpacket.getCallSign());
	       						   statement.setString(5, location);                
	       						   statement.execute();  
	       						   // Fields are set to null right after closing so the finally
	       						   // block does not close them a second time.
	       						   statement.close(); statement=null;
	       						   c.close(); c=null;
	       						   System.out.println(sb);                    	  
	                	   // A success resets the shared error count, so the next failure of any
	                	   // type gets a full set of retries again.
	                	   retried=0;
	                	   }
	                	   catch(SQLException err){
	                  		  //if < 10 retries: exception. 
	                  		  if(++retried < 10){	                      			  
	                  			  // The retry rule is the same for every type: with retried at 1
	                  			  // to 9 the packet is requeued, so a tenth consecutive SQL
	                  			  // error only prints "#" and the packet is lost. Later SQL
	                  			  // errors keep being dropped until some insert succeeds and
	                  			  // resets retried.
	                  			  System.out.println("# Exception: SQLException H1 LIVEIDPI. "+err);
	                  			  //add element back in queue with delay 5000ms
	                  			  DelayElement retry = new DelayElement(TMSGpacket,5000);
	                  			  // The requeued packet goes through the whole loop again,
	                  			  // including the Md lookup and the blacklist check, so its call
	                  			  // sign and squawk are overwritten with current values.
	                  			  msgQueue.put(retry);
	                  		  }	
	                  		  else{
	                  			  //No more retries. 
	                  			  System.out.print("#");
	                  		  }
	                  	  }
	                  	  catch(Exception e){ System.out.println("# Exception: Exc H1 LIVEIDPI "+e); }
	                  	  finally{
	                        // Covers failures between getConnection and the explicit closes, so
	                        // nothing is left open when the insert throws partway through.
	                        if(statement!=null){
	                          try { statement.close(); } catch(SQLException e) {}
	                          statement=null;
	                        }
	                        if(c!=null){
	                          try { c.close(); } catch(SQLException e) {}
	                          c=null;
	                        }
	                      }
	                  }
          }

          //MSG, 3  Position Message 
          if(( TMSGpacket.getType()==2 || TMSGpacket.getType()==3 ) && nosql==false){
	                  	try {                   
	 				                c = DriverManager.getConnection(DBurl, DBuser, DBpass);
	            	      statement = c.prepareStatement(InsertLatlonSQL);
	            	      statement.setString(1, TMSGpacket.getHexId());
	  						        statement.setString(2, location);
	  						        statement.setString(3, TMSGpacket.getMsgDate());
	  						        statement.setString(4, TMSGpacket.getMsgTime());
	  						        statement.setString(5, TMSGpacket.getGeoLat());
	  						        statement.setString(6, TMSGpacket.getGeoLon());
	  						        statement.setString(7, TMSGpacket.getTrack());
	  						        statement.setString(8, TMSGpacket.getCallSign());
	  						        statement.setString(9, TMSGpacket.getGeoAlt());
	  						        statement.setString(10, TMSGpacket.getSquawk());
	  						        statement.execute(); 
	  						        // These fields are not set to null here, so the finally block
	  						        // closes them again; under JDBC, closing an object that is
	  						        // already closed has no effect.
	  						        statement.close();
	  						        c.close();
	  				                StringBuilder sb3 = new StringBuilder(128); 
	  						        sb3.append("MSG, 3, "); sb3.append(TMSGpacket.getHexId());sb3.append(", "); sb3.append(TMSGpacket.getMsgDate());sb3.append(", ");
	  						        sb3.append(TMSGpacket.getMsgTime()); sb3.append(", ");sb3.append(TMSGpacket.getGeoLat());sb3.append(", ");sb3.append(TMSGpacket.getGeoLon());sb3.append(", ");
	  						        sb3.append(TMSGpacket.getTrack());sb3.append(", ");sb3.append(TMSGpacket.getCallSign()); sb3.append(", "); sb3.append(TMSGpacket.getGeoAlt());sb3.append(", ");sb3.append(TMSGpacket.getSquawk());sb3.append(", ");sb3.append(location);
	  						        System.out.println(sb3 );
	  						        retried=0;
	                  	}
	            	catch(SQLException err){
	            		  //if < 10 retries: exception. 
	            		  if(++retried < 10){	                      			  
	            			  // Same retry rule as type 1, which uses the same shared counter.
	            			  System.out.println("# Exception: Exc H3 LATLONPI. "+err);
	            			  //add element back in queue with delay 5000ms
	            			  DelayElement retry = new DelayElement(TMSGpacket,5000);
	            			  msgQueue.put(retry);
	            		  }	
	            		  else {
	            			//No more retries. 
	            			  System.out.print("#");
	            		  }
	            	}
	            	catch(Exception e){ System.out.println("# Exception: Exc H3 LATLONPI "+e); }
	            	finally {
	                	  if(statement!=null){
	                		  try { statement.close(); } catch(SQLException e) {}
	                		  statement=null;
	                	  }
	                	  if(c!=null){
	                		  try { c.close(); } catch(SQLException e) {}
	                		  c=null;
	                	  }
	            	}	
	            }

            // Types 5, 6 and 7 use the same statusPI insert, and the message time fills both the
            // Time and GMTTIME columns.
            if(TMSGpacket.getType()==5 && nosql==false){ //Check for MSG,5 types
	            	try {                   
						          c = DriverManager.getConnection(DBurl, DBuser, DBpass);
	            	  statement = c.prepareStatement(InsertStatusSQL);
	            	  statement.setString(1, TMSGpacket.getHexId());
						      statement.setString(2, location);
						      statement.setString(3, TMSGpacket.getMsgDate());
						      statement.setString(4, TMSGpacket.getMsgTime());
						      statement.setString(5, TMSGpacket.getMsgTime());
						      statement.setString(6, TMSGpacket.getSquawk());
						      statement.setString(7, TMSGpacket.getGeoAlt());
						      statement.execute();
						      statement.close();
						      c.close();
						      StringBuilder sb3 = new StringBuilder(128); 
						      sb3.append("MSG, 5, "); sb3.append(TMSGpacket.getHexId()); sb3.append(", "); sb3.append(TMSGpacket.getMsgDate()); sb3.append(", "); sb3.append(TMSGpacket.getMsgTime()); sb3.append(", ");sb3.append(TMSGpacket.getCallSign());sb3.append(", ");sb3.append(location);
						      System.out.println(sb3); 
						      retried=0;
	  				    	}
	            	catch(SQLException err){
	            		//if < 10 retries: exception. 
	            		if(++retried < 10){	                      			  
	            			// Once the count reaches 10, this branch drops the packet without
	            			// printing anything.
	            			System.out.println("# Exception: SQLException H5 statusPI. "+err);
	            			//add element back in queue with delay 5000ms
	            			DelayElement retry = new DelayElement(TMSGpacket,5000);
	            			msgQueue.put(retry);
	            		}	
	            		//do nothing -> get next element
	            	}
	            	catch(Exception e){ System.out.println("# Exception: Exc H5 statusPI "+e); }
	            	finally {
	                	if(statement!=null){
	                		try { statement.close(); } catch(SQLException e) {}
	                		statement=null;
	                	}
	                	if(c!=null){
	                		try { c.close(); } catch(SQLException e) {}
	                		c=null;
	                	}
	            	}
	            }

	              if(TMSGpacket.getType()==6 && nosql==false){
	            	  try {
						          c = DriverManager.getConnection(DBurl, DBuser, DBpass);
	            	  statement = c.prepareStatement(InsertStatusSQL);
	            	  statement.setString(1, TMSGpacket.getHexId());
						      statement.setString(2, location);
						      statement.setString(3, TMSGpacket.getMsgDate());
						      statement.setString(4, TMSGpacket.getMsgTime());
						      statement.setString(5, TMSGpacket.getMsgTime());
						      statement.setString(6, TMSGpacket.getSquawk());
						      statement.setString(7, TMSGpacket.getGeoAlt());
						      statement.execute(); 
						      statement.close();
						      c.close();
						      StringBuilder sb3 = new StringBuilder(128); 
						      // Unlike the type 5 line, this line carries altitude and squawk
						      // instead of the call sign.
						      sb3.append("MSG, 6, "); sb3.append(TMSGpacket.getHexId()); sb3.append(", "); sb3.append(TMSGpacket.getMsgDate()); sb3.append(", "); sb3.append(TMSGpacket.getMsgTime()); sb3.append(", ");sb3.append(TMSGpacket.getGeoAlt());sb3.append(", ");sb3.append(TMSGpacket.getSquawk());sb3.append(", ");sb3.append(location);
						      System.out.println(sb3);
						      retried=0;
	  				    }
	              catch(SQLException err){
	            		//if < 10 retries: exception. 
	            		if(++retried < 10){	                      			  
	            			System.out.println("# Exception: SQLException H6 StatusPI."+err);
	            			//add element back in queue with delay 5000ms
	            			DelayElement retry = new DelayElement(TMSGpacket,5000);
	            			msgQueue.put(retry);
	            		}	
	            		//do nothing -> get next element
	            	}
	            	catch(Exception e){ System.out.println("# Exception: Exc H6 StatusPI "+e); }
	            	finally {
	                	if(statement!=null){
	                		try { statement.close(); } catch(SQLException e) {}
	                		statement=null;
	                	}
	                	if(c!=null){
	                		try { c.close(); } catch(SQLException e) {}
	                		c=null;
	                	}
	            	}
	            	}
	              if(TMSGpacket.getType()==7 && nosql==false){
	                	try {
						          c = DriverManager.getConnection( DBurl, DBuser, DBpass);
	            	  statement = c.prepareStatement(InsertStatusSQL);
	            	  statement.setString(1, TMSGpacket.getHexId());
						      statement.setString(2, location);
						      statement.setString(3, TMSGpacket.getMsgDate());
						      statement.setString(4, TMSGpacket.getMsgTime());
						      statement.setString(5, TMSGpacket.getMsgTime());
						      statement.setString(6, TMSGpacket.getSquawk());
						      statement.setString(7, TMSGpacket.getGeoAlt());
						      statement.execute(); 
						      statement.close();
						      c.close();
						      StringBuilder sb3 = new StringBuilder(128); 
						      sb3.append("MSG, 7, "); sb3.append(TMSGpacket.getHexId()); sb3.append(", "); sb3.append(TMSGpacket.getMsgDate()); sb3.append(", "); sb3.append(TMSGpacket.getMsgTime()); sb3.append(", ");sb3.append(TMSGpacket.getGeoAlt());sb3.append(", ");sb3.append(TMSGpacket.getSquawk());sb3.append(", ");sb3.append(location);
						      System.out.println(sb3); 
						      retried=0;
	  				    }
	                  catch(SQLException err){
	            		//if < 10 retries: exception. 
	            		if(++retried < 10){	                      			  
	            			System.out.println("# Exception: SQLException H7 StatusPI. "+err);
	            			//add element back in queue with delay 5000ms
	            			DelayElement retry = new DelayElement(TMSGpacket,5000);
	            			msgQueue.put(retry);
	            		}	
	            		//do nothing -> get next element
	            	}
	            	catch(Exception e){ System.out.println("# Exception: Exc H7 Status PI "+e); }
	            	finally {
	                	if(statement!=null){
	                		try { statement.close(); } catch(SQLException e) {}
	                		statement=null;
	                	}
	                	if(c!=null){
	                		try { c.close(); } catch(SQLException e) {}
	                		c=null;
	                	}
	            	}
	            	}

           
         }else{
           // Logged at info level, and the packet is dropped.
           Logging_ModeS.logger.info("# HexId not in Md: "+TMSGpacket.getHexId()+" type: "+TMSGpacket.getType());
         }

        }
        catch(InterruptedException ie){ie.printStackTrace();}
       }
     }finally {     
       // Reached only if an unchecked throwable escapes the loop, and since each branch sets c to
       // null after use, c is normally null here.
       if(c!=null){
         try { c.close(); 
         System.out.println("# Connection closed. "); 
       } catch(SQLException e) {}
         c=null;
       }
       // Closing the PrintWriter also closes the writers beneath it, so the later closes have no
       // further effect.
       if(ofile!=null) ofile.close();
       if(bw!=null){
         try { bw.close(); } catch(IOException e) {}
         bw=null;
       }
       if(fw!=null){
         try { fw.close(); } catch(IOException e) {}
         fw=null;
       }
     }// end try for SQL
   }
}
