/*
 * Loads three filter lists from text files whose first line holds comma-separated entries:
 * three-character blacklist entries, two-character whitelist entries and three-character callsign
 * blacklist entries. Each reader returns 0 on success and -1 when the file cannot be opened or
 * read, is empty, or yields no parts. Each appends to its list without clearing it, so reading the
 * same file twice duplicates entries.
 */
package dortano;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Filter {
    ArrayList<String> BlacklistArray= new ArrayList<String>();
    ArrayList<String> WhitelistArray= new ArrayList<String>();
    ArrayList<String> BlacklistCallSignArray= new ArrayList<String>();
    /**
     * Only the first line is read, and later lines are ignored. For the line "ABC, DE ,WXYZ" the
     * parts are counted and printed as 3, but only ABC is stored, because each part is trimmed and
     * kept only at exactly three characters.
     */
    public int readBlackList(String fname)  {
        int status = 0;
        FileReader file_to_read = null;
        try {
            file_to_read = new FileReader(fname);
        } catch (IOException e) {
            e.printStackTrace();
            status = -1;
            return status;
        }
        BufferedReader bf = new BufferedReader(file_to_read);
        // read entire line as string
        String line = null;
        try {
            line = bf.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            status = -1;
            return status;
        } finally {
            // The reader is closed here, after the one line has been read, whether or not reading
            // failed.
            try { bf.close(); } catch (IOException e) {}
        }
        // checking end of file
        if (line == null) {
            System.out.println("# No elements found in blacklist file. Check format!");
            status = -1;
            return status;
        }
        // String.split drops trailing empty strings, so a line made only of commas gives zero
        // parts and takes the -1 branch. An empty line gives one empty part and returns 0 with
        // nothing stored.
        String[] parts = line.split(",");
        int boxessize = parts.length;
        if(boxessize > 0) {
            System.out.println("# Elements found in blacklist file: "+boxessize);
            for (int x = 0; x<boxessize; x++) {
                String temp = parts[x].trim();
                if (temp.length() == 3)
                    BlacklistArray.add(temp);
            }
            System.out.println("# "+BlacklistArray);
        }
        else
        {
            System.out.println("# No elements found in blacklist file. Check format!");
            status = -1;
            return status;
        }
        return status;
    }
    public int readWhiteList(String fname)  {
        int status = 0;
        FileReader file_to_read = null;
        try {
            file_to_read = new FileReader(fname);
        } catch (IOException e) {
            e.printStackTrace();
            status = -1;
            return status;
        }
        BufferedReader bf = new BufferedReader(file_to_read);
        // read entire line as string
        String line = null;
        try {
            line = bf.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            status = -1;
            return status;
        } finally {
            try { bf.close(); } catch (IOException e) {}
        }
        // checking end of file
        if (line == null) {
            System.out.println("# No elements found in whitelist file. Check format!");
            status = -1;
            return status;
        }
        String[] parts = line.split(",");
        int boxessize = parts.length;
        if(boxessize > 0) {
            System.out.println("# Elements found in whitelist file: "+boxessize);
            for (int x = 0; x<boxessize; x++) {
                String temp = parts[x].trim();
                // Whitelist entries are kept only at exactly two characters; from "ABC, DE ,WXYZ"
                // only DE is stored.
                if (temp.length() == 2)
                    WhitelistArray.add(temp);
            }
            System.out.println("# "+WhitelistArray);
        }
        else
        {
            System.out.println("# No elements found in whitelist file. Check format!");
            status = -1;
            return status;
        }
        return status;
    }
    public int readBlackListCallSign(String fname)  {
        int status = 0;
        FileReader file_to_read = null;
        try {
            file_to_read = new FileReader(fname);
        } catch (IOException e) {
            e.printStackTrace();
            status = -1;
            return status;
        }
        BufferedReader bf = new BufferedReader(file_to_read);
        // read entire line as string
        String line = null;
        try {
            line = bf.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            status = -1;
            return status;
        } finally {
            try { bf.close(); } catch (IOException e) {}
        }
        // checking end of file
        if (line == null) {
            System.out.println("# No elements found in blacklist callsign file. Check format!");
            status = -1;
            return status;
        }
        String[] parts = line.split(",");
        int boxessize = parts.length;
        if(boxessize > 0) {
            System.out.println("# Elements found in blacklist callsign file: "+boxessize);
            // Unlike the other readers, this one also reports the part count through the shared
            // logger. It prints a notice for each part of the wrong length instead of skipping it
            // silently.
            Logging_ModeS.logger.info("Elements found in blacklist callsign file: "+boxessize);
            for (int x = 0; x<boxessize; x++) {
                String temp = parts[x].trim();
                if (temp.length() == 3)
                    BlacklistCallSignArray.add(temp);
                else
                {
                    System.out.println("# Element found in blacklist callsign file has wrong length. Check format!");
                }
            }
            System.out.println("# "+BlacklistCallSignArray);
        }
        else
        {
            System.out.println("# No elements found in blacklist callsign file. Check format!");
            status = -1;
            return status;
        }
        return status;
    }
}
