/*
 * Copies each entry of the input jar into the output folder, except directories and anything under
 * META-INF. Class files pass through rewrite on the way. rewrite walks the constant pool one entry
 * at a time. It edits package prefixes inside the text entries, copies every other entry byte for
 * byte, and copies the rest of the file as read.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step: unpacks a jar compiled against the old Android support library into a class folder,
 * with its references to the support library's fragments, AppCompatActivity and
 * ContextThemeWrapper moved to their androidx packages (what Android's Jetifier does for Glide 3 and
 * JiaoZiVideoPlayer 6). Only the constant pools' text entries change.
 * Usage: java scripts/Jetify.java IN.jar OUT_DIR
 */
public class Jetify {

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[1]);
        // The jar is closed when the loop ends or throws. The output folder need not exist
        // beforehand, because createDirectories builds it along with each entry's parent.
        try (ZipFile jar = new ZipFile(args[0])) {
            Enumeration<? extends ZipEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                // Dropping META-INF keeps the manifest and any signature files out of the class
                // folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                byte[] data;
                try (InputStream in = jar.getInputStream(e)) {
                    data = in.readAllBytes();
                }
                if (e.getName().endsWith(".class")) {
                    data = rewrite(data);
                }
                Path target = out.resolve(e.getName());
                Files.createDirectories(target.getParent());
                Files.write(target, data);
            }
        }
    }

    static byte[] rewrite(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices start at 1, so a count of N means entries 1 to N-1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    byte[] text = new byte[in.readUnsignedShort()];
                    in.readFully(text);
                    // ISO-8859-1 maps each byte to one char and back, so every stored byte
                    // round-trips unchanged and only the ASCII prefixes are replaced.
                    String s = new String(text, StandardCharsets.ISO_8859_1)
                            .replace("android/support/v4/app/", "androidx/fragment/app/")
                            .replace("android/support/v7/app/", "androidx/appcompat/app/")
                            .replace("android/support/v7/view/", "androidx/appcompat/view/");
                    byte[] changed = s.getBytes(StandardCharsets.ISO_8859_1);
                    // The length is written anew because it can shrink: each
                    // android/support/v4/app/ (23 bytes) becomes androidx/fragment/app/ (22
                    // bytes).
                    out.writeShort(changed.length);
                    out.write(changed);
                    break;
                case 5:
                case 6:
                    copy(in, out, 8);
                    // Long and double entries take 8 bytes and two pool slots, hence the extra
                    // step of i.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    copy(in, out, 2);
                    break;
                case 15:
                    copy(in, out, 3);
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    copy(in, out, 4);
                    break;
                default:
                    // Any other tag has no known size, so the rest of the pool could not be
                    // walked.
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        // Fields, methods and attributes refer to the pool by index, and no entry was added or
        // removed, so they are copied unchanged.
        in.transferTo(out);
        return bytes.toByteArray();
    }

    static void copy(DataInputStream in, DataOutputStream out, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        out.write(b);
    }
}
