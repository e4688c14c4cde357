import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import com.fenreren.kf.DynamicFeatureLoader;
import com.fenreren.kf.DynamicLoaderNatives;
import com.fenreren.kf.IKernelFeatureLoader;

import ej.kf.Feature;
import ej.kf.IncompatibleFeatureException;

/**
 * Plays the kernel's part: loads the natives, sets the link constants, reads the first bytes of a
 * feature file, asks the dynamic feature loader whether it can load it, loads it (the loader prints
 * the resolved symbols), prints the first words of the feature's data, then unloads it.
 * The natives bind to the class loader of the caller of System.load: compile it, then run it.
 * Run: javac -cp "$CP" -d target/examples examples/kf/LoadFeature.java && java -cp "$CP:target/examples" LoadFeature FEATURE.o [java|native]
 */
public class LoadFeature implements IKernelFeatureLoader {
    static final String LINK = "com.microej.runtime.kf.link.";

    int featuresHeaderStart;

    public boolean canLoadDynamicFeature() {
        return true;
    }

    public void checkLoadedFeature(byte[] expectedKernelSignature, byte[] featureSignature, boolean lsbAndNotMsb)
            throws IncompatibleFeatureException {
        System.out.println("kernel: feature " + new String(featureSignature) + " built for kernel "
                + new String(expectedKernelSignature) + ", " + (lsbAndNotMsb ? "little" : "big") + "-endian");
        if (!new String(expectedKernelSignature).equals("KERN")) throw new IncompatibleFeatureException("not for this kernel");
    }

    public long loadFeatureByIndex(int featuresHeaderStart, int index) {
        System.out.printf("kernel: linking the feature whose headers start at 0x%08x%n", featuresHeaderStart);
        this.featuresHeaderStart = featuresHeaderStart;
        return featuresHeaderStart;
    }

    public static void main(String[] args) throws Exception {
        System.load(new File("target/libdynamicloader.so").getAbsolutePath());
        System.setProperty(LINK + "symbol.prefix", "");
        System.setProperty(LINK + "debug.enabled", "true");
        System.setProperty(LINK + "relocations.java.enabled", String.valueOf(args.length < 2 || args[1].equals("java")));
        System.setProperty(LINK + "chunk.relocations.nb", "2");

        DynamicFeatureLoader loader = new DynamicFeatureLoader();
        LoadFeature kernel = new LoadFeature();
        try (InputStream in = new FileInputStream(args[0])) {
            byte[] signature = in.readNBytes(16);
            System.out.println("canLoad: " + loader.canLoad(signature));
            Feature feature = loader.load(kernel, signature, in);
            // the data block: the live block whose start is at or below the features headers
            long data = 0;
            for (long descriptor = 1; descriptor <= 256; descriptor++) {
                long start = DynamicLoaderNatives.getSectionStartAddress(descriptor);
                if (start != 0 && start <= kernel.featuresHeaderStart
                        && (data == 0 || start >= DynamicLoaderNatives.getSectionStartAddress(data))) data = descriptor;
            }
            long start = DynamicLoaderNatives.getSectionStartAddress(data);
            boolean lsb = signature[5] == 1; // EI_DATA: the byte order of the feature
            for (int offset = 0; offset < 20; offset += 4) {
                System.out.printf("word at 0x%08x = 0x%08x%n", start + offset, DynamicLoaderNatives.readU4(data, offset, lsb));
            }
            System.out.println("unload: " + loader.unload(feature));
        }
    }
}
