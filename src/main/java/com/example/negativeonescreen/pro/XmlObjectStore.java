/*
 * Loads and saves object trees as XML by reflection. Each tag names a class looked up in the
 * packages prefixes, its attributes fill public fields, and nested tags become the object's list
 * field. An include tag points to another file in directory, which is loaded recursively and
 * written back to that file on save. Callers must set directory and packages before load or save,
 * since the constructor only chooses the cache folder. Saving serializes to a temporary file in
 * that folder, passes it to ConfigFiles.copyFile, and then deletes it.
 */
package com.example.negativeonescreen.pro;

import android.text.TextUtils;
import android.util.Xml;

import com.example.xf.negativeonescreen.pro.application.MyAppliciation;
import com.example.xf.negativeonescreen.pro.nositem.LinearScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class XmlObjectStore {
    /**
     * Created lazily the first time an attribute with a file/ reference is read.
     */
    ConfigFiles configFiles;
    /**
     * Joined directly to file names, so it needs a trailing separator.
     */
    String directory;
    /**
     * Each entry is joined directly to a class's simple name, so it needs a trailing dot, for
     * example "com.x." + "Foo".
     */
    String[] packages;
    /**
     * Absolute cache path with a trailing slash, fixed once here and used as the prefix for save's
     * temporary files.
     */
    private String cacheDir;

    public XmlObjectStore() {
        // getExternalCacheDir() returns null when external storage isn't available; the app's own
        // cache dir is used then.
        File cache = MyAppliciation.instance.getExternalCacheDir();
        this.cacheDir = (cache != null ? cache : MyAppliciation.instance.getCacheDir()).getAbsolutePath() + "/";
    }

    /**
     * Returns null when no package holds the class. A class can only be created if it has an
     * accessible no-argument constructor.
     */
    private Object createObject(XmlPullParser xmlPullParser) {
        String name = xmlPullParser.getName();
        if ("Screen".equals(name)) {
            name = LinearScreen.class.getSimpleName();
        }
        Object obj = null;
        // The tag name is looked up as a class in each package in turn
        for (int i = 0; i < this.packages.length; i++) {
            try {
                // The first package that works wins. Each earlier package that fails prints a
                // stack trace, so a class found in the last package still logs traces for the
                // others.
                obj = Class.forName(this.packages[i] + name).newInstance();
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (obj != null) {
            for (int index = xmlPullParser.getAttributeCount() - 1; index >= 0; index--) {
                String attributeName = xmlPullParser.getAttributeName(index);
                String attributeValue = xmlPullParser.getAttributeValue(index);
                if (attributeValue.startsWith("drawable/")) {
                    // The first 9 characters, "drawable/", are dropped, so "drawable/home" becomes
                    // "ic/home".
                    attributeValue = "ic/" + attributeValue.substring(9);
                } else if (attributeValue.startsWith("file/")) {
                    // Referenced images are copied and stored with a .jpg extension
                    String imagePath = attributeValue.substring(5);
                    // For example, "file/a/b.png" becomes "a/b.jpg", and the image path
                    // passed along is the data dir + "/image/a/b.png".
                    int dotIndex = imagePath.lastIndexOf('.');
                    if (dotIndex == -1) {
                        // A path without a dot only gets the extension added, so "file/logo"
                        // becomes "logo.jpg".
                        attributeValue = imagePath + ".jpg";
                    } else {
                        attributeValue = imagePath.substring(0, dotIndex) + ".jpg";
                    }
                    if (this.configFiles == null) {
                        this.configFiles = new ConfigFiles();
                    }
                    ConfigFiles.copyImage(attributeValue, DisplayUtils.getStorageDir() + "/image/" + imagePath);
                }
                setField(obj, attributeName, attributeValue);
            }
        }
        return obj;
    }

    /**
     * Returns null when the object has no public field of that name or the read fails.
     */
    private static Object getField(Object obj, String name) {
        try {
            return obj.getClass().getField(name).get(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called while the parser sits on the first child's start tag. Tags at that child depth become
     * list items, and a deeper start tag means the last created object has children of its own.
     * Returns null, not an empty list, when no item was made. It returns while positioned on the
     * parent's end tag.
     */
    private List<Object> parseList(XmlPullParser xmlPullParser) {
        List<Object> list = null;
        try {
            int eventType = xmlPullParser.getEventType();
            int depth = xmlPullParser.getDepth();
            Object obj = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getDepth() > depth) {
                            // The recursive call returns on this object's own end tag. continue
                            // skips next() so that end tag is handled below and the object is
                            // added to this list.
                            setField(obj, "list", parseList(xmlPullParser));
                            eventType = xmlPullParser.getEventType();
                            continue;
                        }
                        if ("include".equals(xmlPullParser.getName())) {
                            // The first attribute's value is used as the file name, whatever the
                            // attribute is called. fileName is stored so that writeObject turns
                            // the object back into an include tag.
                            obj = load(xmlPullParser.getAttributeValue(0));
                            setField(obj, "fileName", xmlPullParser.getAttributeValue(0));
                        } else {
                            obj = createObject(xmlPullParser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An end tag shallower than the list depth closes the parent, which ends
                        // this list.
                        if (xmlPullParser.getDepth() < depth) {
                            return list;
                        }
                        if (obj != null) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(obj);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Strings are converted for primitive fields, so "12" on an int field sets 12. Boolean.valueOf
     * gives false for anything other than "true" in any case. A value that fails to convert, such
     * as "abc" on an int, is printed and leaves the field unchanged.
     */
    private static void setField(Object obj, String name, Object value) {
        try {
            Field field = obj.getClass().getField(name);
            Class<?> type = field.getType();
            if (type == byte.class) {
                field.setByte(obj, Byte.valueOf((String) value));
                return;
            }
            if (type == int.class) {
                field.setInt(obj, Integer.valueOf((String) value));
                return;
            }
            if (type == long.class) {
                field.setLong(obj, Long.valueOf((String) value));
                return;
            }
            if (type == float.class) {
                field.setFloat(obj, Float.valueOf((String) value));
                return;
            }
            if (type == double.class) {
                field.setDouble(obj, Double.valueOf((String) value));
                return;
            }
            if (type == boolean.class) {
                field.setBoolean(obj, Boolean.valueOf((String) value));
                return;
            }
            if (type == char.class) {
                field.setChar(obj, ((String) value).charAt(0));
                return;
            }
            // Non-primitive fields, including the list field, take the value as is.
            field.set(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is the class's simple name, so a LinearScreen is written as "LinearScreen" rather
     * than "Screen"; createObject accepts either. Only public fields are written, inherited ones
     * included.
     */
    private void writeObject(XmlSerializer xmlSerializer, Object obj) throws IOException, IllegalAccessException {
        xmlSerializer.startTag(null, obj.getClass().getSimpleName());
        Field[] fields = obj.getClass().getFields();
        if (fields != null) {
            List<?> list = null;
            for (int i = 0; i < fields.length; i++) {
                String name = fields[i].getName();
                Object value = fields[i].get(obj);
                try {
                    // The list is held back until all attributes are written, because the
                    // serializer accepts attributes only before any child tag.
                    if ("list".equals(name)) {
                        list = (List<?>) value;
                    } else if (value != null) {
                        boolean isSimpleType = false;
                        Class<?> type = fields[i].getType();
                        if (type == Byte.TYPE || type == Short.TYPE || type == Integer.TYPE || type == Long.TYPE || type == Float.TYPE || type == Double.TYPE || type == Boolean.TYPE || type == Character.TYPE || type == String.class) {
                            isSimpleType = true;
                        }
                        // Only primitive and String fields become attributes, and fields of other
                        // types are skipped. fileName is left out because the include tag carries
                        // it.
                        if (isSimpleType && !"fileName".equals(name)) {
                            xmlSerializer.attribute(null, name, String.valueOf(value));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (list != null) {
                for (Object item : list) {
                    // An item without a public fileName field gives null here and is written
                    // inline.
                    String fileName = (String) getField(item, "fileName");
                    if (!TextUtils.isEmpty(fileName)) {
                        // Children loaded from their own file are written back to that file
                        try {
                            xmlSerializer.startTag(null, "include");
                            xmlSerializer.attribute(null, "fileName", fileName);
                            xmlSerializer.endTag(null, "include");
                            // The included object is saved to its own file. A failure there is
                            // printed and the parent file is still written.
                            save(fileName, item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        writeObject(xmlSerializer, item);
                    }
                }
            }
        }
        xmlSerializer.endTag(null, obj.getClass().getSimpleName());
    }

    /**
     * Returns null when the file is missing or unreadable. The root tag creates the object, and
     * the first deeper start tag hands the whole child tree to parseList, which returns on the
     * root's end tag.
     */
    final Object load(String fileName) {
        Object obj = null;
        int depth = -1;
        try (FileInputStream in = new FileInputStream(this.directory + fileName)) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (depth == -1) {
                        obj = createObject(parser);
                        depth = parser.getDepth();
                    } else if (parser.getDepth() > depth) {
                        setField(obj, "list", parseList(parser));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    final void save(String fileName, Object obj) {
        FileOutputStream fileOutputStream = null;
        // The temporary file is named by the current time in milliseconds and the target name
        // inside the external cache dir, so an included page saved within the same millisecond
        // doesn't write over the file that includes it.
        String tempPath = this.cacheDir + System.currentTimeMillis() + fileName;
        // Written to a temporary file first, then copied over the target
        try {
            fileOutputStream = new FileOutputStream(tempPath);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fileOutputStream, "utf-8");
            // Boolean.TRUE marks the document as standalone in the XML declaration.
            serializer.startDocument("utf-8", Boolean.TRUE);
            writeObject(serializer, obj);
            serializer.endDocument();
            // The temporary file and the file under directory are both handed to
            // ConfigFiles.copyFile before the stream is closed.
            ConfigFiles.copyFile(this.directory + fileName, tempPath);
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            this.configFiles.deleteFile(tempPath);
            throw th;
        }
        // After a normal run or a caught Exception, the temporary file is deleted here.
        this.configFiles.deleteFile(tempPath);
    }
}
