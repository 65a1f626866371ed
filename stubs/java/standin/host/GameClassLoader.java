// Stand-in host: Fabric Loader's class loader part; not part of the mod.
package standin.host;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipFile;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Child-first loader for game and mod classes: each one is read from the class path and passed
 * through the Mixin transformer before it is defined. Mixin, the libraries, the JDK and this host
 * come from the parent loader.
 */
final class GameClassLoader extends URLClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "com.llamalad7.", "org.objectweb.", "com.google.gson.", "org.slf4j.",
            "org.junit.", "org.opentest4j.", "org.apiguardian.", "standin.host."};

    static {
        registerAsParallelCapable();
    }

    volatile IMixinTransformer transformer;

    private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();

    private final Map<String, ZipFile> jars = new ConcurrentHashMap<>();

    GameClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                String path = name.replace('.', '/') + ".class";
                URL url = findResource(path);
                if (url == null) {
                    return super.loadClass(name, resolve);
                }
                byte[] bytes = read(url, name);
                if (transformer != null) {
                    bytes = transformer.transformClassBytes(name, name, bytes);
                }
                loaded = defineClass(name, bytes, 0, bytes.length, domainOf(url, path));
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    /** Resources are child-first too, so a mod jar given to the host wins over the class folder. */
    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }

    /** A resource in a jar is read without signature checks too, as its classes are. */
    @Override
    public InputStream getResourceAsStream(String name) {
        URL url = getResource(name);
        try {
            return url == null ? null : new ByteArrayInputStream(read(url, name));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The untransformed bytes of a class, or {@code null} when there is no such class file. A class
     * in a jar is read without signature checks, as Fabric Loader reads mod jars.
     */
    byte[] readClass(String name) throws ClassNotFoundException {
        URL url = getResource(name.replace('.', '/') + ".class");
        return url == null ? null : read(url, name);
    }

    private byte[] read(URL url, String name) throws ClassNotFoundException {
        String text = url.toString();
        try {
            if (!text.startsWith("jar:file:")) {
                try (InputStream in = url.openStream()) {
                    return in.readAllBytes();
                }
            }
            int separator = text.indexOf("!/");
            String jar = text.substring(4, separator);
            ZipFile zip = jars.get(jar);
            if (zip == null) {
                zip = new ZipFile(Path.of(URI.create(jar)).toFile());
                jars.put(jar, zip);
            }
            try (InputStream in = zip.getInputStream(zip.getEntry(text.substring(separator + 2)))) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** The code source is the jar or folder the class came from, as with a plain class path. */
    private ProtectionDomain domainOf(URL url, String path) {
        String text = url.toString();
        String root = text.startsWith("jar:")
                ? text.substring(4, text.indexOf("!/"))
                : text.substring(0, text.length() - path.length());
        return domains.computeIfAbsent(root, key -> {
            try {
                return new ProtectionDomain(new CodeSource(new URL(key), (Certificate[]) null), null, this, null);
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
