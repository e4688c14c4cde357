/*
 * Builds a ClasspathModel by reading every ".class" entry of the loaded classpath with ASM and
 * recording each public, non-static, non-constructor method declared in a public class. process
 * replaces the model field on each call, and the inner visitor writes into that field, so the
 * visitor only works while process is running. One visitor is created per class file, and debug
 * attributes are skipped.
 */
package com.fenreren.giml.classpath.processor;

import com.fenreren.classpath.ClasspathLoader;
import com.fenreren.classpath.EntryFilter;
import com.fenreren.classpath.FileClasspath;
import com.fenreren.giml.classpath.ClasspathModel;

import java.util.logging.Logger;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Loads and creates a model of the classpath.
 *
 */
public class GIMLClasspathProcessor {

  private final static Logger LOGGER = Logger.getLogger(GIMLClasspathProcessor.class.getName());

  /**
   * Written by process and read by the inner visitor through the enclosing instance.
   */
  private ClasspathModel classpathModel;

  public ClasspathModel process(final String[] classpath) {

    this.classpathModel = new ClasspathModel();

    final FileClasspath[] fileClasspath = ClasspathLoader
        .loadClasspath(classpath);
    for (final FileClasspath classpathEntry : fileClasspath) {
      // Entries are chosen by name suffix only; every other resource is skipped.
      for (final String entry : classpathEntry.list(new EntryFilter() {

        @Override
        public boolean accept(final String name) {
          return name.endsWith(".class");
        }
      })) {
        final byte[] bytes = classpathEntry.load(entry);
        processClassfile(classpathEntry, entry, bytes);
      }

    }

    return this.classpathModel;
  }



  private void processClassfile(final FileClasspath p, final String entry, final byte[] bytes) {

    System.out.println("Processing "+p.toStringFilename(entry));

    final ClassReader reader = new ClassReader(bytes);
    final ClassVisitor visitor = new GIMLClassVisitor();

    // SKIP_DEBUG drops debug attributes; only the class header and method declarations matter
    // here.
    reader.accept(visitor, ClassReader.SKIP_DEBUG);

  }

  class GIMLClassVisitor extends ClassVisitor {

    /**
     * Stays null while the visited class is not public, which makes visitMethod ignore all of its
     * methods.
     */
    private String currentType;



    GIMLClassVisitor() {
      super(Opcodes.ASM4);
    }



    @Override
    public void visit(final int version, final int access, final String name,
        final String signature, final String superName,
        final String[] interfaces) {
      // ASM calls visit before any visitMethod, so the type is known when methods arrive.
      if ((access & Opcodes.ACC_PUBLIC) != 0) {
        this.currentType = name;
      }
      super.visit(version, access, name, signature, superName, interfaces);
    }



    @Override
    public MethodVisitor visitMethod(final int access, final String name,
        final String desc, final String signature, final String[] exceptions) {

      // "<init>" rules out constructors, and the static test also rules out static initializers.
      if (this.currentType != null
          && !("<init>".equals(name))
          && ((access & Opcodes.ACC_STATIC) == 0)
          && (access & Opcodes.ACC_PUBLIC) != 0) {
        classpathModel.addInstanceMethod(this.currentType, name, desc);
      }
      // Returning null tells ASM not to visit the method body.
      return null;
    }



    @Override
    public void visitEnd() {
      super.visitEnd();

      // Resetting means a reused visitor does not credit the next class's methods to this type.
      this.currentType = null;
    }



  }
}
