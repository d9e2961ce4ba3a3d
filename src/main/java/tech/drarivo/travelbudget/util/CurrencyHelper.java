/*
 * Maps an ISO country code to its Currency using a table built once from every locale the runtime
 * offers. When the code is missing or unknown, it falls back to the currency of the injected
 * default locale.
 */
package tech.drarivo.travelbudget.util;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import tech.drarivo.travelbudget.fx.UnsupportedCurrencyException;

public class CurrencyHelper {

    private final Map<String, Currency> countryCodeCurrencyMap = new HashMap<>();
    private final Locale defaultLocale;

    @Inject
    public CurrencyHelper(Locale defaultLocale) {
        this.defaultLocale = defaultLocale;

        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                Currency currency = Currency.getInstance(locale);
                // Several locales can share one country and so repeat the same key; the later put
                // replaces the earlier one.
                countryCodeCurrencyMap.put(locale.getCountry(), currency);
            } catch (IllegalArgumentException e) {
                // Locale must contain invalid country code, ignore
            }
        }
    }

    public Currency getCurrency(String countryCode) throws UnsupportedCurrencyException {
        Currency currency;

        // Null, empty and unmapped codes all take this branch. For example, lower-case "us" misses
        // the upper-case keys that getCountry produces and yields the default currency.
        if (countryCode == null || countryCode.isEmpty() || !countryCodeCurrencyMap.containsKey(countryCode)) {
            currency = Currency.getInstance(defaultLocale);
        } else if (countryCodeCurrencyMap.containsKey(countryCode)) {
            currency = countryCodeCurrencyMap.get(countryCode);
        } else {
            throw new UnsupportedCurrencyException("Country code: " + countryCode);
        }

        return currency;
    }
}
