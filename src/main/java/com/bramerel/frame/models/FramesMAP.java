/*
 * Holds a frame layout: an overall height and width plus a list of frames, each made of x/y
 * points. The fields are public and the lists stay null until something fills them. A static
 * helper reads an input stream into a single string.
 */
package com.bramerel.frame.models;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FramesMAP {

    public Integer h;
    public Integer w;
    public List<Frame> frames = null;


    public class Frame_ {

        public Integer x;
        public Integer y;

    }

    public class Frame {

        public List<Frame_> frame = null;

    }


    /**
     * readLine drops line endings, so the lines are joined with no separator. On an IOException
     * the error is printed and whatever text was read so far is returned. Closing the reader in
     * finally also closes the stream passed in.
     */
    public static String getStringFromInputStream(InputStream stream) {

        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String line;

        try {

            reader = new BufferedReader(new InputStreamReader(stream));

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

        }

        return builder.toString();

    }

}
