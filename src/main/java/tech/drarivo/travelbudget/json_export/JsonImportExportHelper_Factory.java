/*
 * Creates JsonImportExportHelper instances whose only dependency is a MoneyFormatter. The
 * formatter is fetched from the stored provider each time get runs and passed through newInstance
 * to the constructor.
 */
package tech.drarivo.travelbudget.json_export;

import dagger.internal.Factory;

import javax.inject.Provider;

import tech.drarivo.travelbudget.util.MoneyFormatter;

public final class JsonImportExportHelper_Factory implements Factory<JsonImportExportHelper> {
  private final Provider<MoneyFormatter> moneyFormatterProvider;

  public JsonImportExportHelper_Factory(Provider<MoneyFormatter> moneyFormatterProvider) {
    this.moneyFormatterProvider = moneyFormatterProvider;
  }

  @Override
  public JsonImportExportHelper get() {
    return newInstance(moneyFormatterProvider.get());
  }

  public static JsonImportExportHelper_Factory create(Provider<MoneyFormatter> moneyFormatterProvider) {
    // Neither create nor the constructor checks the provider for null, so a null provider fails
    // only when get calls it.
    return new JsonImportExportHelper_Factory(moneyFormatterProvider);
  }

  public static JsonImportExportHelper newInstance(MoneyFormatter moneyFormatter) {
    return new JsonImportExportHelper(moneyFormatter);
  }
}
