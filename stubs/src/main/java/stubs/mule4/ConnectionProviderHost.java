package stubs.mule4;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.inject.Inject;

import org.mule.runtime.api.connection.ConnectionProvider;
import org.mule.runtime.api.connection.ConnectionValidationResult;
import org.mule.runtime.core.api.MuleContext;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.ParameterGroup;

/**
 * Stand-in for the part of the Mule 4 runtime that runs a connection provider (the runtime is not
 * served whole). From a properties file naming the provider class ("provider") and parameter values
 * by parameter name, it creates the provider, fills each @ParameterGroup with its @Parameter fields
 * (the @Optional default where no value is given), injects a MuleContext whose execution class
 * loader finds resources, such as a keystore, beside the properties file, then calls connect,
 * validate and disconnect and prints what came back.
 */
public class ConnectionProviderHost {

    /**
     * Creates the provider as the runtime does.
     */
    @SuppressWarnings("unchecked")
    public static ConnectionProvider<Object> create(Properties properties, ClassLoader resources) throws Exception {
        Class<?> type = Class.forName(properties.getProperty("provider"));
        Object provider = type.getDeclaredConstructor().newInstance();
        for (Class<?> level = type; level != Object.class; level = level.getSuperclass()) {
            for (Field field : level.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(ParameterGroup.class)) {
                    field.set(provider, group(field.getType(), properties));
                } else if (field.isAnnotationPresent(Inject.class) && field.getType() == MuleContext.class) {
                    field.set(provider, muleContext(resources));
                }
            }
        }
        return (ConnectionProvider<Object>) provider;
    }

    /**
     * Creates the provider, then connects, validates and disconnects; answers what each step gave.
     */
    public static List<String> run(Properties properties, ClassLoader resources) throws Exception {
        List<String> lines = new ArrayList<String>();
        ConnectionProvider<Object> provider = create(properties, resources);
        Object connection;
        try {
            connection = provider.connect();
        } catch (Exception e) {
            StringBuilder failure = new StringBuilder("connect failed: " + e);
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                failure.append(" <- ").append(cause);
            }
            lines.add(failure.toString());
            return lines;
        }
        lines.add("connected: " + connection);
        ConnectionValidationResult validation = provider.validate(connection);
        lines.add("validate: " + (validation.isValid() ? "success" : "failure: " + validation.getMessage()));
        provider.disconnect(connection);
        lines.add("disconnected");
        return lines;
    }

    private static Object group(Class<?> type, Properties properties) throws Exception {
        Object group = type.getDeclaredConstructor().newInstance();
        for (Class<?> level = type; level != Object.class; level = level.getSuperclass()) {
            for (Field field : level.getDeclaredFields()) {
                String value = properties.getProperty(field.getName());
                Optional optional = field.getAnnotation(Optional.class);
                if (value == null && optional != null && !optional.defaultValue().equals(Optional.NULL)) {
                    value = optional.defaultValue();
                }
                if (field.isAnnotationPresent(Parameter.class) && value != null) {
                    field.setAccessible(true);
                    field.set(group, convert(field.getType(), value.trim()));
                }
            }
        }
        return group;
    }

    private static Object convert(Class<?> type, String value) {
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(value);
        } else if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(value);
        } else if (type == Double.class || type == double.class) {
            return Double.valueOf(value);
        } else if (type == List.class) {
            return Arrays.asList(value.split("\\s*,\\s*"));
        }
        return value;
    }

    private static MuleContext muleContext(ClassLoader resources) {
        return (MuleContext) Proxy.newProxyInstance(MuleContext.class.getClassLoader(), new Class<?>[] {MuleContext.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getExecutionClassLoader")) {
                        return resources;
                    } else if (method.getName().equals("toString")) {
                        return "stand-in MuleContext";
                    }
                    throw new UnsupportedOperationException("The stand-in host offers no " + method.getName());
                });
    }

    /**
     * Runs the provider the properties file names: java stubs.mule4.ConnectionProviderHost FILE [name=value ...];
     * a name=value argument sets or replaces that value of the file.
     */
    public static void main(String[] args) throws Exception {
        File file = new File(args[0]).getAbsoluteFile();
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        for (int i = 1; i < args.length; i++) {
            properties.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        ClassLoader resources = new URLClassLoader(new URL[] {file.getParentFile().toURI().toURL()},
                                                   ConnectionProviderHost.class.getClassLoader());
        for (String line : run(properties, resources)) {
            System.out.println(line);
        }
    }
}
