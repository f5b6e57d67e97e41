/*
 * Carries an upload's name, MIME-style type string, byte size and raw bytes, with Lombok-generated
 * accessors.
 */
package online.pelsalor.app.model;

@lombok.Data
public class UploadFile  {
    private String name;
    private String type;
    private long size;
    private byte[] data;

    public static class Data{
        private boolean _placeholder = true;
        private int num = 0;
    }
}
