// Stand-in for the terminal printer library's print settings (no device here): only the no-argument construction AlvoniaImpPrinter and NewLandPrinter use.
package com.app.revenda.printer.gertec;

public class ConfigPrint {
    public ConfigPrint() {
    }
}
