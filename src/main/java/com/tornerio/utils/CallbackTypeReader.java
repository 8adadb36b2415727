/*
 * Works out, from the class's own bytecode, the java.lang.reflect.Type that a raw callback's
 * onSuccess(Object) expects, and caches it for each class. replyType wraps everything. read loads
 * the class file through the class's own loader, ClassFile parses the constant pool and keeps each
 * method's code, and replyCast walks onSuccess for the first cast of local 1, following calls into
 * methods of the same class. If the cast value goes straight into a method with a generic
 * parameter, that declared type is used via declaredType. Otherwise build nests the later
 * app-class casts as type arguments, and any failure ends as String.
 */
package com.tornerio.utils;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the reply type of a raw callback ({@code new ResponseCallback() {...}}), whose class
 * carries no type argument: its {@code onSuccess(Object)} casts the reply to the type it expects
 * (directly or in a method of the same class that it hands the reply to), and that cast is read
 * from the class file. Type arguments of a generic reply type (List, CommonListBean, ...) are
 * filled from the casts of the app's own classes that follow it there, in order.
 * Where no class file can be read or no cast is found, the reply is handed over as a String.
 */
final class CallbackTypeReader {

    /**
     * Keyed by callback class; it also holds the String fallback, so a class that fails is read
     * only once.
     */
    private static final Map<Class<?>, Type> CACHE = new ConcurrentHashMap<Class<?>, Type>();

    private CallbackTypeReader() {
    }

    static Type replyType(Class<?> cls) {
        Type type = CACHE.get(cls);
        if (type == null) {
            // Any Throwable counts as not found, such as a malformed class file, a pool index out
            // of range or a class that build cannot load.
            try {
                type = read(cls);
            } catch (Throwable e) {
                type = null;
            }
            if (type == null) {
                type = String.class;
            }
            CACHE.put(cls, type);
        }
        return type;
    }

    private static Type read(Class<?> cls) throws Exception {
        ClassLoader loader = cls.getClassLoader();
        // Classes from the bootstrap loader report a null loader and take the String fallback.
        if (loader == null) {
            return null;
        }
        // The resource name is the binary name with dots turned into slashes plus .class; for
        // example, com.a.B$1 becomes com/a/B$1.class.
        InputStream in = loader.getResourceAsStream(cls.getName().replace('.', '/') + ".class");
        if (in == null) {
            return null;
        }
        ClassFile cf;
        try {
            cf = new ClassFile(new DataInputStream(in));
        } finally {
            in.close();
        }
        // Only the one-argument Object overload is looked up, and the descriptor must match
        // exactly.
        byte[] code = cf.code("onSuccess", "(Ljava/lang/Object;)V");
        if (code == null) {
            return null;
        }
        List<String> casts = new ArrayList<String>();
        // Fills casts as a side effect, in bytecode order, and sets cf.handOff; both are read
        // below, so this call must come first.
        String reply = cf.replyCast(code, casts, 0);
        if (reply == null) {
            return null;
        }
        Type declared = declaredType(cls, cf.handOff, reply);
        if (declared != null) {
            return declared;
        }
        // One iterator is shared through the whole recursion, so each cast is consumed once, depth
        // first.
        Iterator<String> rest = casts.iterator();
        return build(loader, reply, rest, 0);
    }

    /**
     * The full generic type of the parameter of the method of the callback (or of a class enclosing
     * it) that the cast reply is handed to at once (as in {@code handleResponse((CommonListBean) o)} with
     * {@code handleResponse(CommonListBean<CommonTypeBean<X>> bean)}), or null.
     */
    private static Type declaredType(Class<?> cls, String methodName, String reply) {
        // Null when the reply was not passed straight to a method after the cast.
        if (methodName == null) {
            return null;
        }
        // Walks outwards through enclosing classes, so an anonymous callback finds a handler
        // declared in the class around it. Only declared methods are checked, not inherited ones.
        for (Class<?> c = cls; c != null; c = c.getEnclosingClass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                // Matches on the name and on the raw class of the single parameter; the first
                // matching method found is taken.
                if (m.getName().equals(methodName) && params.length == 1
                        && params[0].getName().replace('.', '/').equals(reply)) {
                    return m.getGenericParameterTypes()[0];
                }
            }
        }
        return null;
    }

    private static Type build(ClassLoader loader, String internalName, Iterator<String> rest, int depth)
            throws Exception {
        // With initialize set to false, the class is loaded without running its static
        // initializers.
        Class<?> raw = Class.forName(internalName.replace('/', '.'), false, loader);
        int n = raw.getTypeParameters().length;
        // Above depth 3 the raw class is returned, so at most four levels of type arguments are
        // ever built.
        if (n == 0 || depth > 3) {
            return raw;
        }
        Type[] args = new Type[n];
        // Each argument takes the next cast and fills its own parameters before the next argument.
        // For example, reply R<T> with casts [A, B], where A has one parameter and B none, gives
        // R<A<B>>; once the casts run out, an argument is Object.
        for (int i = 0; i < n; i++) {
            args[i] = rest.hasNext() ? build(loader, rest.next(), rest, depth + 1) : Object.class;
        }
        return new ParameterizedTypeImpl(args, null, raw);
    }

    private static boolean isAppClass(String internalName) {
        // Platform and library prefixes and arrays (internal names starting with '[') are
        // excluded, so only the app's own classes become type arguments.
        return !(internalName.startsWith("java/") || internalName.startsWith("javax/")
                || internalName.startsWith("android/") || internalName.startsWith("com/alibaba/")
                || internalName.startsWith("org/") || internalName.startsWith("["));
    }

    /** Just enough of a class file: the constant pool and the code of each method. */
    private static final class ClassFile {
        /**
         * Parallel arrays indexed by constant-pool index; each is filled only for the tags that
         * use it and stays null or 0 elsewhere.
         */
        private String[] utf8;
        private int[] classNameIndex;
        private int[] refClass;
        private int[] refNameAndType;
        private int[] ntName;
        private int[] ntDesc;
        private String thisClass;
        /** The method of this class that the cast reply is passed to right after the cast. */
        String handOff;
        private final Map<String, byte[]> methods = new HashMap<String, byte[]>();

        ClassFile(DataInputStream in) throws Exception {
            // 0xCAFEBABE is the class-file magic number; any other start is rejected.
            if (in.readInt() != 0xCAFEBABE) {
                throw new IllegalArgumentException("not a class file");
            }
            // Minor and major version are read and ignored; no version check is made.
            in.readUnsignedShort();
            in.readUnsignedShort();
            // The count is one more than the number of entries, and index 0 is unused, hence the
            // loop from 1.
            int count = in.readUnsignedShort();
            utf8 = new String[count];
            classNameIndex = new int[count];
            refClass = new int[count];
            refNameAndType = new int[count];
            ntName = new int[count];
            ntDesc = new int[count];
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1:
                        // A tag 1 entry is modified UTF-8 behind a two-byte length, which is
                        // exactly the format readUTF reads.
                        utf8[i] = in.readUTF();
                        break;
                    case 7:
                        classNameIndex[i] = in.readUnsignedShort();
                        break;
                    // Field, method and interface-method references share one layout: a class
                    // index, then a name-and-type index.
                    case 9:
                    case 10:
                    case 11:
                        refClass[i] = in.readUnsignedShort();
                        refNameAndType[i] = in.readUnsignedShort();
                        break;
                    case 12:
                        ntName[i] = in.readUnsignedShort();
                        ntDesc[i] = in.readUnsignedShort();
                        break;
                    case 3:
                    case 4:
                    case 17:
                    case 18:
                        in.readInt();
                        break;
                    case 5:
                    case 6:
                        in.readLong();
                        // Long and double entries take two pool slots, so the index is stepped
                        // once more.
                        i++;
                        break;
                    case 8:
                    case 16:
                    case 19:
                    case 20:
                        in.readUnsignedShort();
                        break;
                    case 15:
                        in.readUnsignedByte();
                        in.readUnsignedShort();
                        break;
                    // An unknown tag leaves the stream unreadable, so the whole read fails and
                    // replyType falls back to String.
                    default:
                        throw new IllegalArgumentException("constant tag " + tag);
                }
            }
            // Access flags and, after this_class, super_class are skipped; only this class's name
            // is kept.
            in.readUnsignedShort();
            thisClass = className(in.readUnsignedShort());
            in.readUnsignedShort();
            int interfaces = in.readUnsignedShort();
            for (int i = 0; i < interfaces; i++) {
                in.readUnsignedShort();
            }
            int fields = in.readUnsignedShort();
            for (int i = 0; i < fields; i++) {
                in.readUnsignedShort();
                in.readUnsignedShort();
                in.readUnsignedShort();
                skipAttributes(in);
            }
            int methodCount = in.readUnsignedShort();
            for (int i = 0; i < methodCount; i++) {
                in.readUnsignedShort();
                // Name and descriptor are pool indexes into utf8.
                String name = utf8[in.readUnsignedShort()];
                String desc = utf8[in.readUnsignedShort()];
                int attributes = in.readUnsignedShort();
                for (int a = 0; a < attributes; a++) {
                    String attrName = utf8[in.readUnsignedShort()];
                    int length = in.readInt();
                    byte[] data = new byte[length];
                    in.readFully(data);
                    if ("Code".equals(attrName)) {
                        // The Code attribute begins with max_stack and max_locals (two bytes
                        // each), then a four-byte code length at offsets 4 to 7, with the bytecode
                        // from offset 8; the exception table and nested attributes are ignored.
                        int codeLength = ((data[4] & 0xff) << 24) | ((data[5] & 0xff) << 16)
                                | ((data[6] & 0xff) << 8) | (data[7] & 0xff);
                        byte[] code = new byte[codeLength];
                        System.arraycopy(data, 8, code, 0, codeLength);
                        // Keyed by name plus descriptor, so overloads stay apart; methods without
                        // a Code attribute are never stored.
                        methods.put(name + desc, code);
                    }
                }
            }
        }

        private static void skipAttributes(DataInputStream in) throws Exception {
            int attributes = in.readUnsignedShort();
            for (int a = 0; a < attributes; a++) {
                in.readUnsignedShort();
                int length = in.readInt();
                // Reads and discards each attribute body.
                in.readFully(new byte[length]);
            }
        }

        private String className(int index) {
            return utf8[classNameIndex[index]];
        }

        byte[] code(String name, String desc) {
            return methods.get(name + desc);
        }

        /**
         * Returns the class the reply (local 1) is cast to, and collects in casts the app classes
         * cast after it, following calls to methods of this class. When the method does not cast
         * local 1 itself, the first method of this class that gets local 1 is searched instead.
         */
        String replyCast(byte[] code, List<String> casts, int depth) {
            String reply = null;
            String firstHandOff = null;
            // previous is the opcode before the current one, with aload 1 recorded as aload_1
            // (0x2b), so loadsReply means the instruction just before pushed local 1, the
            // onSuccess argument.
            int previous = -1;
            // afterReplyCast lasts one instruction: through justCast it tells only the next
            // instruction that the reply cast came right before it.
            boolean afterReplyCast = false;
            int pc = 0;
            while (pc < code.length) {
                int op = code[pc] & 0xff;
                boolean loadsReply = previous == 0x2b;
                boolean justCast = afterReplyCast;
                afterReplyCast = false;
                // 0xc0 is checkcast, whose operand is a class pool index.
                if (op == 0xc0) {
                    String target = className(u2(code, pc + 1));
                    // Only the first cast of local 1 is the reply. App-class casts after it are
                    // collected whatever value they apply to, and casts before it are ignored.
                    if (reply == null && loadsReply) {
                        reply = target;
                        afterReplyCast = true;
                    } else if (reply != null && isAppClass(target)) {
                        casts.add(target);
                    }
                } else if ((op == 0xb6 || op == 0xb7) && depth < 3) {
                    int ref = u2(code, pc + 1);
                    String owner = className(refClass[ref]);
                    // Only calls owned by this class can be followed, since only its methods were
                    // parsed.
                    if (owner.equals(thisClass)) {
                        String key = utf8[ntName[refNameAndType[ref]]] + utf8[ntDesc[refNameAndType[ref]]];
                        byte[] callee = methods.get(key);
                        if (callee != null) {
                            // A call right after the reply cast names the hand-off. For example,
                            // aload_1, checkcast, invokevirtual handleResponse sets handOff to
                            // handleResponse.
                            if (justCast && handOff == null) {
                                handOff = utf8[ntName[refNameAndType[ref]]];
                            }
                            // Once the reply is known, the callee's casts are gathered too. Before
                            // that, the first own method called right after loading local 1 is
                            // remembered for the fallback search.
                            if (reply != null) {
                                collectCasts(callee, casts, depth + 1);
                            } else if (firstHandOff == null && loadsReply) {
                                firstHandOff = key;
                            }
                        }
                    } else if (justCast && handOff == null && depth == 0) {
                        // The reply handed at once to a method of another class, such as the screen
                        // that encloses the callback.
                        handOff = utf8[ntName[refNameAndType[ref]]];
                    }
                }
                // 0x19 is aload with a one-byte local index; aload with index 1 is treated like
                // aload_1.
                previous = (op == 0x19 && (code[pc + 1] & 0xff) == 1) ? 0x2b : op;
                // Instructions are walked in address order, not along jumps, so casts on every
                // branch are seen.
                pc += length(code, pc);
            }
            // With no cast found here, the remembered method is searched as if it were onSuccess,
            // one level deeper; at that depth handOff is set only by calls to this class's own
            // methods.
            if (reply == null && firstHandOff != null) {
                return replyCast(methods.get(firstHandOff), casts, depth + 1);
            }
            return reply;
        }

        /**
         * Gathers every app-class cast in the method and, up to depth 3, in the own methods it
         * calls; the callee != code check stops a method from recursing into itself directly.
         */
        private void collectCasts(byte[] code, List<String> casts, int depth) {
            int pc = 0;
            while (pc < code.length) {
                int op = code[pc] & 0xff;
                if (op == 0xc0) {
                    String target = className(u2(code, pc + 1));
                    if (isAppClass(target)) {
                        casts.add(target);
                    }
                } else if ((op == 0xb6 || op == 0xb7) && depth < 3) {
                    int ref = u2(code, pc + 1);
                    if (className(refClass[ref]).equals(thisClass)) {
                        byte[] callee = methods.get(utf8[ntName[refNameAndType[ref]]] + utf8[ntDesc[refNameAndType[ref]]]);
                        if (callee != null && callee != code) {
                            collectCasts(callee, casts, depth + 1);
                        }
                    }
                }
                pc += length(code, pc);
            }
        }

        private static int u2(byte[] code, int at) {
            // Reads an unsigned big-endian two-byte value.
            return ((code[at] & 0xff) << 8) | (code[at + 1] & 0xff);
        }

        private static int s4(byte[] code, int at) {
            // Reads a signed big-endian four-byte value.
            return ((code[at] & 0xff) << 24) | ((code[at + 1] & 0xff) << 16)
                    | ((code[at + 2] & 0xff) << 8) | (code[at + 3] & 0xff);
        }

        /** Length in bytes of the instruction at pc (JVM specification, chapter 6). */
        private static int length(byte[] code, int pc) {
            int op = code[pc] & 0xff;
            if (op == 0xaa || op == 0xab) {
                // Switch operands start at the first multiple of 4 after the opcode; rounding pc+1
                // up is (pc+4)&~3, so pc 5 gives 8.
                int at = (pc + 4) & ~3;
                if (op == 0xaa) {
                    int low = s4(code, at + 4);
                    int high = s4(code, at + 8);
                    // tableswitch holds default, low and high, then high-low+1 offsets. For
                    // example, pc 1, at 4, low 0 and high 2 gives 4+12+12-1 = 27 bytes.
                    return at + 12 + (high - low + 1) * 4 - pc;
                }
                int pairs = s4(code, at + 4);
                // lookupswitch holds default and a pair count, then 8 bytes for each
                // match-and-offset pair.
                return at + 8 + pairs * 8 - pc;
            }
            if (op == 0xc4) {
                // wide widens the local index to two bytes; wide iinc also carries a two-byte
                // constant, hence 6.
                return (code[pc + 1] & 0xff) == 0x84 ? 6 : 4;
            }
            // These opcodes take one operand byte: bipush, ldc, loads and stores with a local
            // index, ret and newarray.
            if (op == 0x10 || op == 0x12 || (op >= 0x15 && op <= 0x19) || (op >= 0x36 && op <= 0x3a)
                    || op == 0xa9 || op == 0xbc) {
                return 2;
            }
            // These take two operand bytes: sipush, ldc_w, ldc2_w, iinc, the compare-and-branch
            // family through goto and jsr, field access, invokevirtual, invokespecial,
            // invokestatic, new, anewarray, checkcast, instanceof, ifnull and ifnonnull.
            if (op == 0x11 || op == 0x13 || op == 0x14 || op == 0x84 || (op >= 0x99 && op <= 0xa8)
                    || (op >= 0xb2 && op <= 0xb8) || op == 0xbb || op == 0xbd || op == 0xc0
                    || op == 0xc1 || op == 0xc6 || op == 0xc7) {
                return 3;
            }
            if (op == 0xc5) {
                // multianewarray takes a two-byte class index and a one-byte dimension count.
                return 4;
            }
            if (op == 0xb9 || op == 0xba || op == 0xc8 || op == 0xc9) {
                // invokeinterface, invokedynamic, goto_w and jsr_w take four operand bytes.
                return 5;
            }
            // Every other opcode has no operands.
            return 1;
        }
    }
}
