/*
 * Validates a message already split into tokens, choosing the rules from the type in tokens[1] and
 * returning 0 when the message passes or -1 otherwise. Each accepted type needs a minimum token
 * count and minimum lengths of 6, 10 and 12 characters for tokens 4, 6 and 7. Types 2, 3, 6 and 7
 * also need specific later tokens to be non-empty.
 */
package dortano;

public class CheckFormat {
    public int decodeString(String[] tokens)
    {
        // Any type other than 1, 2, 3, 5, 6 or 7 keeps this -1. tokens must hold at least two
        // elements, since tokens[1] is read before any count check.
        int status = -1;
        if (tokens[1].equals("1")) {
            // The count check comes first so the later index reads stay in bounds; for type 1, an
            // array of 10 tokens is rejected without reading token 4.
            if(tokens.length < 11)
                status = -1;
            else if(tokens[4].length() < 6)
                status = -1;
            else if(tokens[6].length() < 10)
                status = -1;
            else if(tokens[7].length() < 12)
                status = -1;
            else
                status = 0;
        }
        else if (tokens[1].equals("2")) {
            if(tokens.length < 16)
                status = -1;
            else if(tokens[4].length() < 6)
                status = -1;
            else if(tokens[6].length() < 10)
                status = -1;
            else if(tokens[7].length() < 12)
                status = -1;
            else if(tokens[14].length() < 1)
                status = -1;
            else if(tokens[15].length() < 1)
                status = -1;
            else
                status = 0;
        }
        else if (tokens[1].equals("3")) {
            if(tokens.length < 16)
                status = -1;
            else if(tokens[4].length() < 6)
                status = -1;
            else if(tokens[6].length() < 10)
                status = -1;
            else if(tokens[7].length() < 12)
                status = -1;
            else if(tokens[14].length() < 1)
                status = -1;
            else if(tokens[15].length() < 1)
                status = -1;
            else
                status = 0;
        }
        else if (tokens[1].equals("5")) {
            // Type 5 needs only 8 tokens, the fewest here, and no later field.
            if(tokens.length < 8)
                status = -1;
            else if(tokens[4].length() < 6)
                status = -1;
            else if(tokens[6].length() < 10)
                status = -1;
            else if(tokens[7].length() < 12)
                status = -1;
            else
                status = 0;
        }
        else if (tokens[1].equals("6")) {
            // Type 6 needs 18 tokens so that tokens[17] exists, and that last token must be
            // non-empty.
            if(tokens.length < 18)
                status = -1;
            else if(tokens[4].length() < 6)
                status = -1;
            else if(tokens[6].length() < 10)
                status = -1;
            else if(tokens[7].length() < 12)
                status = -1;
            else if(tokens[17].length() < 1)
                status = -1;
            else
                status = 0;
        }
        else if (tokens[1].equals("7")) {
            if(tokens.length < 12)
                status = -1;
            else if(tokens[4].length() < 6)
                status = -1;
            else if(tokens[6].length() < 10)
                status = -1;
            else if(tokens[7].length() < 12)
                status = -1;
            else if(tokens[11].length() < 1)
                status = -1;
            else
                status = 0;
        }
        return status;
    }
}
