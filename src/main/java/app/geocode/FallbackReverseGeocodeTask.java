/*
 * Builds a reverse-geocoding query for one point and runs it synchronously with OkHttp when
 * subscribed. The JSON reply becomes a list of zero or one Address, emitted once before
 * completion. HTTP and parse failures are thrown from subscribe, so the subscriber gets them as
 * onError.
 */
package app.geocode;

import android.location.Address;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes one coordinate pair without the platform Geocoder, through the OpenStreetMap
 * Nominatim web service, which answers with at most one address.
 */
public class FallbackReverseGeocodeTask implements ObservableOnSubscribe<List<Address>> {

    public final Locale locale;
    public final double latitude;
    public final double longitude;
    public final int maxResults;

    public FallbackReverseGeocodeTask(Locale locale, double latitude, double longitude, int maxResults) {
        this.locale = locale;
        this.latitude = latitude;
        this.longitude = longitude;
        this.maxResults = maxResults;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Address>> emitter) throws Exception {
        // The locale's language asks the service for names in that language, and the same locale
        // tags each Address.
        HttpUrl url = HttpUrl.get("https://nominatim.openstreetmap.org/reverse").newBuilder()
                .addQueryParameter("format", "json")
                .addQueryParameter("lat", String.valueOf(latitude))
                .addQueryParameter("lon", String.valueOf(longitude))
                .addQueryParameter("accept-language", locale.getLanguage())
                .build();
        Request request = new Request.Builder().url(url).header("User-Agent", "sj.adhan.app").build();
        // execute blocks the subscribing thread until the reply arrives. try-with-resources closes
        // the response on every path.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Reverse geocoding failed: HTTP " + response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            List<Address> addresses = new ArrayList<>();
            // maxResults only decides the empty case: 0 or less gives an empty list, and any
            // positive value gives at most one address. A reply without an address object also
            // gives an empty list.
            if (maxResults > 0 && json.has("address")) {
                JSONObject parts = json.getJSONObject("address");
                Address address = new Address(locale);
                address.setAddressLine(0, json.optString("display_name", null));
                address.setLocality(parts.optString("city", parts.optString("town", parts.optString("village", null))));
                address.setCountryName(parts.optString("country", null));
                // optString without a default gives an empty string for a missing key, so the
                // upper-casing always has a value; "de" becomes "DE".
                address.setCountryCode(parts.optString("country_code").toUpperCase(Locale.ROOT));
                address.setPostalCode(parts.optString("postcode", null));
                // These are the coordinates of the matched place in the reply, not the queried
                // point. getDouble also parses them when they come as strings.
                address.setLatitude(json.getDouble("lat"));
                address.setLongitude(json.getDouble("lon"));
                addresses.add(address);
            }
            // Nothing is emitted if the subscriber disposed during the request.
            if (!emitter.isDisposed()) {
                emitter.onNext(addresses);
                emitter.onComplete();
            }
        }
    }
}
