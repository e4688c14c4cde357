package com.fenreren.nls.generator;

import com.fenreren.nls.StringEncoder;
import com.fenreren.nls.binary.WatchableByteArrayOutputStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;

/**
 * For one header, writes a binary of encoded strings and an XML descriptor of offsets into it. It
 * also writes a Java interface of message ids, plus list and properties files whose paths start
 * from packageDir.
 */
public class NLSGenerator {
    private static final String NLS_STRING_TEMPLATE_FILE_NAME = "com/fenreren/nls/generator/nls.stg"; //$NON-NLS-1$

    // The file and property extension
    private static final String HEADER = ".header"; //$NON-NLS-1$

    private static final String BINARY_FILE = ".binary.file"; //$NON-NLS-1$

    private static final String SYSTEM_PROPERTIES = ".system.properties"; //$NON-NLS-1$

    private static final String RESOURCES_LIST = ".resources.list"; //$NON-NLS-1$

    private static final String IMMUTABLES_LIST = ".immutables.list"; //$NON-NLS-1$

    private static final String BIN = ".bin"; //$NON-NLS-1$

    private static final String XML = ".xml"; //$NON-NLS-1$

    private static final String JAVA = ".java"; //$NON-NLS-1$

    private static final String PO = ".po"; //$NON-NLS-1$

    /**
     * Compare 2 String object using their map value
     *
     */
    class MessageIdComparator implements Comparator<String> {
        Map<String, Integer> map = new HashMap<String, Integer>();

        MessageIdComparator(Map<String, Integer> messageKeyIds) {
            map.putAll(messageKeyIds);
        }

        /**
         * Orders keys by ascending message id. Equal ids give 1, so this never returns 0.
         */
        public int compare(String msgKey1, String msgKey2) {
            if (map.get(msgKey1) >= map.get(msgKey2)) {
                return 1;
            }
            return -1;
        }
    }

    private static final STGroup NlsSTGroup = new STGroupFile(NLS_STRING_TEMPLATE_FILE_NAME);

    private final StringEncoder stringEncoder;

    private final String header;

    private final String packageName;

    private final String packageDir;

    private final NLSLocale[] locales;

    private final Map<String, Integer> messageKeyIds;

    private final File nlsGeneratedDir;

    private final File nlsGeneratedPropertiesDir;

    private WatchableByteArrayOutputStream out;

    private Map<String, Integer> positions;

    private boolean interfaceNameToUpperCase;

    /**
     * Default constructor
     *
     * @param locales the set of locales
     * @param messageKeyIds the set of message keys with the message ids, all ids must be greater or equal than 1
     * @param outputDir the output directory of generated file
     * @param stringEncoder the NLS string encoder to use to encode the NLS message key translation
     * @param header the header to use for generated file name
     * @param packageName the package name to be used for the generated java class
     * @throws NLSGeneratorException in case of errors
     * @throws IllegalArgumentException if at least one argument is null
     */
    public NLSGenerator(Set<NLSLocale> locales, Map<String, Integer> messageKeyIds, File outputDir,
            StringEncoder stringEncoder, String header, String packageName) throws NLSGeneratorException {
        // Only these four are checked. A null packageName fails later, in getPackageName, with
        // NullPointerException.
        if ((locales == null) || (messageKeyIds == null) || (outputDir == null) || (stringEncoder == null)) {
            throw new IllegalArgumentException("null argument"); //$NON-NLS-1$
        }
        this.stringEncoder = stringEncoder;
        this.header = header;
        // Normalised before the directory is derived: "a/b/c/" becomes "a.b.c" here, then
        // "/a/b/c/".
        packageName = getPackageName(packageName);
        this.packageName = packageName;
        packageDir = getPackageDir(packageName);
        this.locales = sortNLSLocales(locales);
        // Sorted by id, so the interface entries are emitted in id order.
        this.messageKeyIds = sortMessageKeyByIds(messageKeyIds);
        // Runs before any directory is created, so an id below 1 leaves the file system untouched.
        validateMessageIds();

        // ensure proper output directory structure
        nlsGeneratedDir = new File(outputDir, packageDir);
        nlsGeneratedPropertiesDir = new File(outputDir, "properties"); //$NON-NLS-1$

        // create the output directory if not exist
        createOutputGeneratedDir(nlsGeneratedDir);
        createOutputGeneratedDir(nlsGeneratedPropertiesDir);

        // Default behaviour to force upper case
        interfaceNameToUpperCase = true;
    }

    /**
     * Configure the interface naming case
     *
     * @param toUpperCase if true the interface name will be automatically converted to uppercase, otherwise the
     * header is used as is
     */
    public void configureInterfaceNameCase(boolean toUpperCase) {
        interfaceNameToUpperCase = toUpperCase;
    }

    /*
     * Return a package name using '.' as separator character
     */
    private String getPackageName(String packageName) {
        // replaceAll takes a regex, and "\\." in the replacement yields a plain dot. Only one
        // leading and one trailing dot are removed, so "..a" becomes ".a".
        packageName = packageName.replaceAll("/", "\\."); //$NON-NLS-1$ //$NON-NLS-2$
        if (packageName.endsWith(".")) { //$NON-NLS-1$
            packageName = packageName.substring(0, (packageName.length() - 1));
        }
        if (packageName.startsWith(".")) { //$NON-NLS-1$
            packageName = packageName.substring(1);
        }
        return packageName;
    }

    /*
     * Return a package directory using '/' as separator character
     */
    private String getPackageDir(String packageName) {
        // Always starts and ends with '/': "a.b" becomes "/a/b/", and an empty name becomes "/".
        // List and properties entries are built by plain concatenation with this.
        packageName = packageName.replaceAll("\\.", "/"); //$NON-NLS-1$ //$NON-NLS-2$
        if (!packageName.endsWith("/")) { //$NON-NLS-1$
            packageName += "/"; //$NON-NLS-1$
        }
        if (!packageName.startsWith("/")) { //$NON-NLS-1$
            packageName = "/" + packageName; //$NON-NLS-1$
        }
        return packageName;
    }

    /*
     * Return a sorted NLS Locale array from a set of NLS Locales
     */
    private NLSLocale[] sortNLSLocales(Set<NLSLocale> locales) {
        // Store info in a static array
        final NLSLocale[] localesArray = new NLSLocale[locales.size()];
        int i = 0;
        for (final NLSLocale locale : locales) {
            localesArray[i] = locale;
            i++;
        }
        // Sorting by locale name fixes the locale order in the XML and the binary, whatever the
        // Set's iteration order.
        Arrays.sort(localesArray, new Comparator<NLSLocale>() {
            public int compare(NLSLocale o1, NLSLocale o2) {
                return o1.getLocaleName().compareTo(o2.getLocaleName());
            }
        });
        return localesArray;
    }

    private void validateMessageIds() throws NLSGeneratorException {
        for (final Map.Entry<String, Integer> entry : messageKeyIds.entrySet()) {
            // Ids start at 1 because, in each locale's entry list, index 0 holds the display name
            // and index N holds message id N.
            if (entry.getValue().intValue() <= 0) {
                throw new NLSGeneratorException("NLS message ID must be greater or equal than 1");
            }
        }
    }

    private int getMaxId() {
        // Returns 0 for an empty map. In that case each locale gets only its display-name entry.
        int maxId = 0;
        for (final Map.Entry<String, Integer> entry : messageKeyIds.entrySet()) {
            final int id = entry.getValue().intValue();
            if (entry.getValue().intValue() > maxId) {
                maxId = id;
            }
        }
        return maxId;
    }

    private String getMessageKeyById(Integer msgId) {
        // Linear scan that returns the first key with this id, or null if no key has it. It is
        // called once per id per locale.
        for (final Map.Entry<String, Integer> entry : messageKeyIds.entrySet()) {
            if (entry.getValue().equals(msgId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private Map<String, Integer> sortMessageKeyByIds(Map<String, Integer> messageKeyIds) {
        final Comparator<String> cmp = new MessageIdComparator(messageKeyIds);
        final Map<String, Integer> sortedMessageKeyIds = new TreeMap<String, Integer>(cmp);
        sortedMessageKeyIds.putAll(messageKeyIds);
        return sortedMessageKeyIds;
    }

    /**
     * Each step writes its own files. If a step throws, files from earlier steps stay and later
     * ones are not written.
     */
    public void generate() throws IOException {
        // Generate the binary and xml file for the given header
        generateNLSBinaryAndImmutableFile();
        // Generate the Java Interface
        generateNLSInterface();
        // Generate the immutable list
        generateImmutableListFile();
        // Generate the NLS system properties file
        generateNLSSystemPropertiesFile();
        // Generate the NLS resources list file
        gerenateNLSResourcesListFile();
    }

    /**
     * Generate the NLS Interface
     *
     * @throws IOException
     */
    private void generateNLSInterface() throws IOException {
        // Interface file name
        String nlsInterfaceName = header;
        // toUpperCase() uses the JVM default locale, and the result is also the .java file name.
        if (interfaceNameToUpperCase) {
            nlsInterfaceName = nlsInterfaceName.toUpperCase();
        }

        final ST nlsInterface = NlsSTGroup.getInstanceOf("NLSInterface");
        nlsInterface.add("package", packageName); //$NON-NLS-1$
        nlsInterface.add("interfaceName", nlsInterfaceName); //$NON-NLS-1$
        for (final Map.Entry<String, Integer> entry : messageKeyIds.entrySet()) {
            final String msgKey = entry.getKey();
            final int msgId = entry.getValue().intValue();
            // One msgKey/msgId pair per key, in ascending id order.
            nlsInterface.addAggr("messageKeyIds.{msgKey, msgId}", new Object[] { msgKey, new Integer(msgId) }); //$NON-NLS-1$
        }

        // Write the NLS interface
        final File nlsInterfaceFile = new File(nlsGeneratedDir, nlsInterfaceName + ".java"); //$NON-NLS-1$
        writeGeneratedCode(nlsInterface, nlsInterfaceFile);
    }

    /**
     * Generate the binaries and xml NLS files
     *
     * @throws IOException
     */
    @SuppressWarnings("resource")
    private void generateNLSBinaryAndImmutableFile() throws IOException {
        // Initialize the watchable output stream and position array
        out = new WatchableByteArrayOutputStream();
        // A fresh stream and offset cache per call, so every offset in the XML indexes into the
        // binary written by this same call.
        positions = new HashMap<String, Integer>();

        // Create the immutable string template
        final ST nlsImmutableST = NlsSTGroup.getInstanceOf("NLSImmutable"); //$NON-NLS-1$

        // Create the immutable locale name entry
        final ST nlsLocaleNamesImmutableST = NlsSTGroup.getInstanceOf("NLSLocale"); //$NON-NLS-1$
        // Named header + "_locales". NLSLocale rejects the locale name "locales", so no per-locale
        // name can equal this one.
        nlsLocaleNamesImmutableST.add("name", header + "_locales"); //$NON-NLS-1$ //$NON-NLS-2$
        nlsLocaleNamesImmutableST.add("entryCount", new Integer(locales.length)); //$NON-NLS-1$

        // Process each locale
        for (final NLSLocale locale : locales) {
            // Save the locale name position
            int position = writeString(locale.getLocaleName());
            // One name offset per locale, in sorted locale order.
            nlsLocaleNamesImmutableST.add("positions", new Integer(position)); //$NON-NLS-1$

            // Create the locale immutable item
            final ST nlsLocaleImmutableST = NlsSTGroup.getInstanceOf("NLSLocale"); //$NON-NLS-1$
            final String immutableLocaleName = header + "_" + locale.getLocaleName(); //$NON-NLS-1$
            nlsLocaleImmutableST.add("name", immutableLocaleName); //$NON-NLS-1$

            // Save the locale display name position
            position = writeString(locale.getDisplayName());
            // Entry 0 of each locale is the offset of its display name.
            nlsLocaleImmutableST.add("positions", new Integer(position)); //$NON-NLS-1$

            // Process messages translation for ids 1 to the max id. Unassigned ids or missing translations get -1.
            int localeTranslationCount = getMaxId();
            int id = 0;
            // Entry i holds the offset of id i's translation, or -1. For ids {1, 3} with id 3
            // untranslated, the entries are [display, id1, -1, -1].
            while (++id <= localeTranslationCount) {
                position = -1;
                final Integer msgId = new Integer(id);
                // containsValue and getMessageKeyById each scan the whole map on every iteration.
                if (messageKeyIds.containsValue(msgId)) {
                    final String msgKey = getMessageKeyById(msgId);
                    final String translation = locale.getTranslation(msgKey);
                    if (translation != null) {
                        position = writeString(translation);
                    }
                }
                nlsLocaleImmutableST.add("positions", new Integer(position)); //$NON-NLS-1$
            }
            // one more entry for the display name
            localeTranslationCount++;
            // entryCount is maxId + 1: with a max id of 3, each locale has 4 entries.
            nlsLocaleImmutableST.add("entryCount", new Integer(localeTranslationCount)); //$NON-NLS-1$
            nlsImmutableST.add("locales", nlsLocaleImmutableST); //$NON-NLS-1$
        }
        nlsImmutableST.add("localeNames", nlsLocaleNamesImmutableST); //$NON-NLS-1$

        // Write the immutable NLS XML descriptor
        final File nlsImmutableFile = new File(nlsGeneratedDir, header + XML);
        // The XML is written before the binary, so if writing the binary fails, the XML is already
        // on disk.
        writeGeneratedCode(nlsImmutableST, nlsImmutableFile);

        // Write the immutable NLS binary
        final File nlsBinaryFile = new File(nlsGeneratedDir, header + BIN);
        FileOutputStream binaryFileOut = null;
        try {
            binaryFileOut = new FileOutputStream(nlsBinaryFile);
            // writeTo copies every byte written so far. Closing a ByteArrayOutputStream has no
            // effect, so only the file stream needs the finally.
            out.flush();
            out.writeTo(binaryFileOut);
            out.close();
        } finally {
            if (binaryFileOut != null) {
                binaryFileOut.close();
            }
        }
    }

    private int writeString(String string) {
        // Identical strings are encoded once and share one offset; a display name equal to a
        // translation points to the same bytes.
        final Integer position = positions.get(string);
        if (position != null) {
            return position;
        }
        byte[] stringBytes = stringEncoder.encodeString(string);
        // The position before the write is where this string starts. After a 5-byte string at 0,
        // the next string starts at 5.
        int pos = out.getPosition();
        out.write(stringBytes, 0, stringBytes.length);
        positions.put(string, new Integer(pos));
        return pos;
    }

    /**
     * Generate the NLS immutable list file
     *
     * @throws IOException
     */
    private void generateImmutableListFile() throws IOException {
        // Create the header immutables entry
        final ST immutablesListTemplate = NlsSTGroup.getInstanceOf("List"); //$NON-NLS-1$
        // packageDir starts and ends with '/', so this entry reads like "/a/b/HEADER.xml".
        immutablesListTemplate.add("entries", packageDir + header + XML); //$NON-NLS-1$

        // Write the NLS immutables list
        final File resourcesListFile = new File(nlsGeneratedPropertiesDir, header + IMMUTABLES_LIST);
        writeGeneratedCode(immutablesListTemplate, resourcesListFile);
    }

    /**
     * Generate the NLS system properties file
     *
     * @throws IOException
     */
    private void generateNLSSystemPropertiesFile() throws IOException {
        // Generate the system file
        final Map<String, String> properties = new HashMap<String, String>();
        // Header
        properties.put(header + HEADER, header);
        // Binary file
        properties.put(header + BINARY_FILE, packageDir + header + BIN);

        final ST propertyTemplate = NlsSTGroup.getInstanceOf("Properties"); //$NON-NLS-1$
        propertyTemplate.add("properties", properties); //$NON-NLS-1$

        final File propertyFile = new File(nlsGeneratedPropertiesDir, header + SYSTEM_PROPERTIES);
        writeGeneratedCode(propertyTemplate, propertyFile);
    }

    /**
     * Generate the NLS resources list file
     *
     * @throws IOException
     */
    private void gerenateNLSResourcesListFile() throws IOException {
        // Create the header resources entry
        final ST resourcesListTemplate = NlsSTGroup.getInstanceOf("List"); //$NON-NLS-1$
        resourcesListTemplate.add("entries", packageDir + header + BIN); //$NON-NLS-1$

        // Write the NLS resources list
        final File resourcesListFile = new File(nlsGeneratedPropertiesDir, header + RESOURCES_LIST);
        writeGeneratedCode(resourcesListTemplate, resourcesListFile);
    }

    /*
     * Render the given template into the given file using UTF-8
     */
    static void writeGeneratedCode(ST factoryTemplate, File file) throws IOException {
        BufferedWriter out = null;

        try {
            // The encoding is fixed to UTF-8, so the output does not depend on the platform
            // default charset.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")); //$NON-NLS-1$

            out.write(factoryTemplate.render());
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /*
     * Create the output directory if not exist
     */
    static void createOutputGeneratedDir(File output) {
        // An existing directory is accepted as is. mkdirs also returns false when the path exists
        // as a regular file, which throws below.
        if (output.isDirectory()) {
            return;
        }
        if (!output.mkdirs()) {
            throw new RuntimeException(String
                    .format("Can not create the output directory: %s", output.getAbsolutePath())); //$NON-NLS-1$
        }
    }
}
