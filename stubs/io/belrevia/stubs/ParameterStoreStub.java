// Stand-in for AWS Systems Manager Parameter Store: answers the SDK's GetParameter from a map, over HTTP on localhost.
package io.belrevia.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

public class ParameterStoreStub implements AutoCloseable {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);

    public ParameterStoreStub(Map<String, String> params) throws IOException {
        server.createContext("/", exchange -> {
            // Every request is answered as GetParameter, whatever operation the X-Amz-Target
            // header names, and request signatures are not checked, unlike the real service.
            String name = JSON.readTree(exchange.getRequestBody()).path("Name").asText(), value = params.get(name);
            byte[] body = JSON.writeValueAsBytes(value != null ? Map.of("Parameter", Map.of("Name", name, "Type", "String", "Value", value))
                : Map.of("__type", "ParameterNotFound", "message", "Parameter " + name + " not found."));
            exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
            exchange.sendResponseHeaders(value != null ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String endpoint() { return "http://localhost:" + server.getAddress().getPort(); }

    @Override public void close() { server.stop(0); }
}
