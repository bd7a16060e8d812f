// Stand-in for the BC result holder (missing from the first commit): command id, response text and BC result code.
package br.com.dranomex.bc;

public class BCResponse {
    public String command;
    public String data;
    public int resultCode;

    public BCResponse(String command, String data, int resultCode) {
        this.command = command;
        this.data = data;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public String getData() {
        return data;
    }

    /** One of the BC.BC_* codes; BC.BC_OK (0) is success. */
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "BCResponse{" + command + ", " + data + ", " + resultCode + "}";
    }
}
