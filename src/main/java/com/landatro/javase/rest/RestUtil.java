/*
 * Turns a JAX-RS-annotated interface into a dynamic proxy whose calls become HTTP requests. Each
 * call joins the host, the interface @Path and the method @Path into a URL. It then fills path and
 * matrix parts, form and query parameters, headers and an optional JSON body from the annotated
 * arguments, and sends the request through an HttpClient chosen by the verb annotation. The
 * response text is returned as is, or parsed when the return type is JSONObject or JSONArray. HTTP
 * failures surface as WebApplicationException carrying a RestResponse. A separate static registry
 * maps classes to instances through putClient and getClient(Class).
 */
package com.landatro.javase.rest;

import com.landatro.javase.http.HttpClient;
import com.landatro.javase.http.HttpException;
import com.landatro.javase.http.HttpHeaders;
import com.landatro.javase.http.HttpParams;
import com.landatro.javase.http.HttpUtil;
import com.landatro.javase.json.JsonUtil;
import com.landatro.javase.lang.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.MatrixParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestUtil {

    /**
     * Names of methods the proxy answers locally instead of sending a request.
     */
    private static List ignores = new ArrayList();

    /**
     * Static registry shared by all callers; the proxy factory neither reads nor fills it.
     */
    private static Map<Class, Object> clients = new HashMap<Class, Object>();

    static {
        ignores.add("toString");
        ignores.add("equals");
        ignores.add("hashCode");
        ignores.add("clone");
        ignores.add("notify");
        ignores.add("notifyAll");
        ignores.add("wait");
    }

    public RestUtil() {
    }

    public static void putClient(Class cls, Object obj) {
        clients.put(cls, obj);
    }

    public static <T> T getClient(Class<T> cls) {
        // Returns null for a class that was never registered.
        return (T) clients.get(cls);
    }

    public static <T> T getClient(Class<T> rest, String host) {
        // Same as the three-argument form, with a null token.
        return getClient(rest, host, null);
    }

    public static <T> T getClient(final Class<T> rest, final String host, final String token) {
        // Proxy.newProxyInstance accepts only interfaces, so rest must be one. Each call creates a
        // new proxy.
        Class[] interfaces = new Class[]{rest};

        return (T) Proxy.newProxyInstance(RestUtil.class.getClassLoader(), interfaces, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString return the string "ignored" rather than a
                // request; equals and hashCode work on the proxy's identity.
                if (ignores.contains(method.getName())) {
                    if ("equals".equals(method.getName()) && args != null && args.length == 1) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(method.getName()) && args == null) {
                        return System.identityHashCode(proxy);
                    }
                    return "ignored";
                }

                Type returnType = method.getGenericReturnType();

                Type parameterizedType = null;
                if (returnType instanceof ParameterizedType) {
                    ParameterizedType type = (ParameterizedType) returnType;

                    parameterizedType = type.getOwnerType();
                }

                // The interface and each invoked method must carry @Path, because both values are
                // read below without a null check.
                Path classPath = rest.getAnnotation(Path.class);
                Path methodPath = method.getAnnotation(Path.class);

                POST post = method.getAnnotation(POST.class);
                GET get = method.getAnnotation(GET.class);

                DELETE delete = method.getAnnotation(DELETE.class);
                PUT put = method.getAnnotation(PUT.class);

                Produces produces = method.getAnnotation(Produces.class);

                String accept;
                if (produces != null) {
                    accept = produces.value()[0];
                }

                StringBuffer urlBuffer = new StringBuffer();
                urlBuffer.append(host);
                if (host.endsWith("/")) {
                    if (classPath.value().startsWith("/")) {
                        urlBuffer.append(classPath.value().substring(1));
                    } else {
                        urlBuffer.append(classPath.value());
                    }
                } else {
                    if (classPath.value().startsWith("/")) {
                        urlBuffer.append(classPath.value());
                    } else {
                        urlBuffer.append("/");
                        urlBuffer.append(classPath.value());
                    }
                }

                // A slash is added only when neither side supplies one, so "api" and "users" give
                // ".../api/users".
                if (!classPath.value().endsWith("/") && !methodPath.value().startsWith("/")) {
                    urlBuffer.append("/");
                }

                urlBuffer.append(methodPath.value());
                String actionUrl = urlBuffer.toString();

                String data = "";

                HttpParams params = new HttpParams();
                HttpHeaders headers = new HttpHeaders();

                // A method with no verb annotation returns null without a request, though its URL
                // has already been built.
                if (post == null && get == null && delete == null && put == null) {
                    return null;
                }

                if (args != null) {
                    Annotation[][] paramAnnotations = method.getParameterAnnotations();
                    // Arguments are matched to annotations by position. A null argument is skipped
                    // entirely, so its placeholder stays in the URL and no parameter or header is
                    // sent.
                    for (int i = 0; i < paramAnnotations.length; i++) {
                        if (args[i] == null) {
                            continue;
                        }

                        Annotation[] annotations = paramAnnotations[i];
                        for (Annotation ann : annotations) {
                            if (ann.annotationType() == PathParam.class) {
                                PathParam param = (PathParam) ann;

                                // The placeholder "{name}" comes from the annotation value, and
                                // the argument's string form goes in its place, so "/users/{id}"
                                // with 7 is meant to read "/users/7".
                                actionUrl = StringUtil.replace(actionUrl, "{" + param.value() + "}",
                                    StringUtil.getString(args[i]));

                            } else if (ann.annotationType() == FormParam.class) {
                                FormParam param = (FormParam) ann;

                                String key = param.value();

                                params.put(key, StringUtil.getString(args[i]));
                            } else if (ann.annotationType() == QueryParam.class) {
                                QueryParam param = (QueryParam) ann;

                                String key = param.value();

                                // Form and query values share one HttpParams, so how they are sent
                                // depends on the verb the HttpClient uses.
                                params.put(key, StringUtil.getString(args[i]));
                            } else if (ann.annotationType() == HeaderParam.class) {
                                HeaderParam param = (HeaderParam) ann;

                                String key = param.value();

                                headers.put(key, StringUtil.getString(args[i]));
                            } else if (ann.annotationType() == MatrixParam.class) {
                                MatrixParam param = (MatrixParam) ann;

                                String key = param.value();

                                // Matrix pairs are appended after the whole path in parameter
                                // order, using string concatenation of the argument.
                                actionUrl = actionUrl + ";" + key + "=" + (args[i]);
                            } else if (ann.annotationType() == Context.class) {
                                // @Context arguments merge whole parameter or header maps, or
                                // supply the JSON body.
                                if (args[i] instanceof HttpParams) {
                                    params.putAll((HttpParams) args[i]);
                                } else if (args[i] instanceof HttpHeaders) {
                                    headers.putAll((HttpHeaders) args[i]);
                                } else if (args[i] instanceof JSONObject) {
                                    JSONObject json = (JSONObject) args[i];

                                    data = JsonUtil.toString(json);
                                }
                            }

                        }
                    }
                }

                String result = null;

                // A client is obtained per call from the host and the optional token.
                HttpClient httpClient = HttpUtil.getHttpClient(host, token);
                try {
                    // When several verb annotations are present, GET wins, then POST, DELETE and
                    // PUT.
                    if (get != null) {
                        result = httpClient.getText(actionUrl, params, headers);
                    } else if (post != null) {
                        result = httpClient.postGetText(actionUrl, params, headers);
                    } else if (delete != null) {
                        result = httpClient.deleteGetText(actionUrl, params, headers);
                    } else if (put != null) {
                        // Only PUT sends the JSON body; it is an empty string when no JSONObject
                        // argument was given.
                        result = httpClient.putGetText(actionUrl, params, headers, data, "application/json", "UTF-8");
                    }
                } catch (HttpException e) {
                    e.printStackTrace();

                    // The status code and message travel inside RestResponse, so callers can read
                    // them through the exception's getResponse().
                    throw new WebApplicationException(e, new RestResponse(e.getStatusCode(), e.getMessage()));
                }

                // The raw return class decides parsing; any other return type receives the
                // response String unchanged.
                if (method.getReturnType().equals(JSONObject.class)) {
                    return new JSONObject(result);
                }

                if (method.getReturnType().equals(JSONArray.class)) {
                    return new JSONArray(result);
                }

                return result;
            }
        });
    }

    /**
     * Minimal Response that exposes only a status and a message entity; its metadata is null.
     */
    static class RestResponse extends Response {
        private int status;

        private String message;

        RestResponse(int status, String message) {
            this.status = status;
            this.message = message;
        }

        @Override
        public Object getEntity() {
            return message;
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public MultivaluedMap<String, Object> getMetadata() {
            return null;
        }
    }
}
