// Stand-in for the bank's payment service (see GymShowServer), which is not rebuilt: an invoice for a
// notification package is made and its page (/invoice?invoiceId=) always says it is unpaid. Nothing
// here ever pays one, so no credit is ever bought through it.
package stubserver;

import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Bank {

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("get_notif_tarrifs", GymShowServer.signedIn((p, s, user) -> {
            JsonObject json = GymShowServer.state(s.notifTariffs.isEmpty() ? "0" : "1");
            json.add("data", GymShowServer.GSON.toJsonTree(s.notifTariffs));
            return json;
        }));
        handlers.put("insert_notif_account_invoice_app", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> tariff = null;
            for (Map<String, String> row : s.notifTariffs) {
                if (row.get("notifId").equals(p.get("tariffId"))) {
                    tariff = row;
                }
            }
            if (tariff == null) {
                return GymShowServer.state("0");
            }
            Map<String, String> invoice = new LinkedHashMap<>();
            invoice.put("invoiceId", String.valueOf(s.invoices.size() + 1));
            invoice.put("userId", user.id);
            invoice.put("descId", p.getOrDefault("descId", ""));
            invoice.put("amount", tariff.get("notifPrice"));
            invoice.put("paid", "0");
            s.invoices.add(invoice);
            JsonObject json = GymShowServer.state("1");
            json.addProperty("invoiceid", invoice.get("invoiceId"));
            return json;
        }));
    }

    /** The bank's page for an invoice: its amount, unpaid. */
    static void page(HttpExchange exchange, State state) throws IOException {
        String id = GymShowServer.form(exchange.getRequestURI().getRawQuery()).getOrDefault("invoiceId", "");
        Map<String, String> invoice;
        synchronized (state) {
            invoice = state.invoices.stream().filter(row -> row.get("invoiceId").equals(id)).findFirst().orElse(null);
        }
        String html = invoice == null ? "<html><body><p>No such invoice.</p></body></html>"
                : "<html><body><h1>Invoice " + id + "</h1><p>Amount: " + invoice.get("amount") + "</p><p>Unpaid.</p></body></html>";
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        GymShowServer.reply(exchange, invoice == null ? 404 : 200, html.getBytes(StandardCharsets.UTF_8));
    }
}
