/*
 * Parses every messages*.po under the folder given as the first argument. Numbers the union of
 * their message keys in sorted order, starting at 1. Passes the locales, the key ids and the
 * output folder to NLSGenerator, then prints each generated file with its size.
 */
import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import com.fenreren.nls.StringEncoder;
import com.fenreren.nls.generator.NLSGenerator;
import com.fenreren.nls.generator.PoParser;

/**
 * Reads every messages*.po under a folder and generates the NLS files of header "messages".
 * Run: java -cp "$CP" examples/nls/GenerateNLS.java examples/nls/po /tmp/nls
 */
public class GenerateNLS {
    public static void main(String[] args) throws Exception {
        PoParser parser = new PoParser(new File(args[0]), "messages");
        parser.parse();
        Map<String, Integer> keyIds = new TreeMap<String, Integer>();
        // The TreeSet sorts the keys and drops duplicates, and each id is the map size plus one.
        // For example, keys "hello" and "bye" get bye=1 and hello=2.
        for (String key : new TreeSet<String>(parser.getMessagesKeys())) {
            keyIds.put(key, keyIds.size() + 1);
        }
        File out = new File(args[1]);
        new NLSGenerator(parser.getLocales(), keyIds, out, new StringEncoder(), "messages", "com/example/nls").generate();
        list(out);
    }

    /**
     * Folders are walked recursively with their children in sorted path order, and only files are
     * printed.
     */
    static void list(File file) {
        if (file.isDirectory()) {
            for (File child : new TreeSet<File>(java.util.Arrays.asList(file.listFiles()))) list(child);
        } else {
            System.out.println(file.getPath() + " (" + file.length() + " bytes)");
        }
    }
}
