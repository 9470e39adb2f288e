/*
 * Lets a user top up a wallet by entering a point amount and paying either through a Razorpay
 * checkout or through a UPI app via EasyUpiPayment. On start it loads the deposit limits, the
 * payee UPI id and a WhatsApp number from the server, along with a banner image. Each pay button
 * checks the entered amount against those limits before it starts a payment. The Razorpay path
 * first asks the server to create an order and then opens checkout with that order's id, while the
 * UPI path builds a transaction id locally and launches the chosen app. Both paths end, on
 * success, in addFund, which posts the entered amount to the user's wallet.
 */
package com.ixdador.matka.Activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdador.matka.R;
import com.ixdador.matka.Retrofit.Model.OrderRequest;
import com.ixdador.matka.Retrofit.Model.OrderResponse;
import com.ixdador.matka.Retrofit.Model.ResponseAppLimitation.ResponseAppLimitation;
import com.ixdador.matka.Retrofit.Model.ResponseBanner.ResponseBanner;
import com.ixdador.matka.Retrofit.Model.ResponseWalletRecharge.ResponseWalletRecharge;
import com.ixdador.matka.Retrofit.app.PreferencesManager;
import com.ixdador.matka.Retrofit.retrofit.API_Config;
import com.ixdador.matka.Retrofit.retrofit.ApiServices;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both payment listeners so that this one activity receives the results from the
 * Razorpay checkout and from the EasyUpiPayment flow.
 */
public class AddFundsActivity extends AppCompatActivity implements PaymentStatusListener, PaymentResultListener {
    ImageView btn_back;
    EditText et_addfund;
    LinearLayout btn_proceed, btn_proceed2;
    /**
     * One client is built when the activity is created and is shared by the banner, limits, order
     * and add-fund requests.
     */
    ApiServices apiServices = API_Config.getApiClient_ByPost();
    PreferencesManager preferencesManager;
    ProgressDialog progressDialog;
    /**
     * Empty until initviews reads it from preferences. It is sent with the banner and add-fund
     * requests.
     */
    String str_userid = "";
    /**
     * Holds the last amount that passed the limit check. It is the UPI amount and the base for the
     * Razorpay order size.
     */
    int amount_to_add = 0;
    private EasyUpiPayment easyUpiPayment;
    /**
     * Rebuilt on every UPIPayment call and used as both the transaction id and the reference id.
     */
    String transactionId;
    int UPI_PAYMENT = 1;
    RadioGroup radiogroup;
    String sellect = "gpay";
    TextView tv_upi_id;
    /**
     * Payee UPI id. It stays empty until appLimitation succeeds, and UPIPayment passes it to the
     * builder as is.
     */
    String str_merchentid = "";
    /**
     * Stored as strings from the server and parsed again on every click, so they must be numeric
     * before any pay button is pressed.
     */
    String str_mindeposit, str_maxdeposit;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    LinearLayout ll_paytm, ll_gpay, ll_phonepe;
    /**
     * Maps to the UPI app in UPIPayment: "1" selects GOOGLE_PAY, "3" selects ALL, and any other
     * value, including "2" and the initial "0", selects PHONE_PE.
     */
    String paymentoption = "0";
    private static final String TAG = "AddFundsActivity";
    LinearLayout llytwhatsapp, addwhatsapp;
    ImageButton copy_text;
    ImageView imageView;
    /**
     * WhatsApp links built before appLimitation returns use only the "+91" prefix, because this
     * value starts empty.
     */
    String str_minwthdraw = "", str_whatsapp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_funds);
        // initviews must run first, because initclicks attaches listeners to the views it finds
        // and the requests below show the progress dialog it creates.
        initviews();
        initclicks();
        Checkout.preload(getApplicationContext());
        appLimitation();
        sliderview();

    }

    /**
     * Fetches banners for the user and shows only the first image. If the list is empty or the
     * call fails, imageView keeps the visibility set in the layout.
     */
    private void sliderview() {
        progressDialog.show();
        apiServices.getbanner(str_userid).enqueue(new Callback<ResponseBanner>() {
            @Override
            public void onResponse(Call<ResponseBanner> call, Response<ResponseBanner> response) {
                // The dialog is shared with appLimitation, so whichever response arrives first
                // hides it while the other request may still be running.
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body().isStatus() && !response.body().getResult().isEmpty()) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(AddFundsActivity.this)
                            .load(response.body().getResult().get(0).getImage())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                }
            }

            @Override
            public void onFailure(Call<ResponseBanner> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddFundsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the limits are requested twice on first
        // launch. After that, they are refreshed whenever the user returns from a UPI app or
        // WhatsApp.
        appLimitation();
    }

    private void initviews() {
        btn_back = findViewById(R.id.btn_back);
        et_addfund = findViewById(R.id.et_addfund);
        btn_proceed = findViewById(R.id.btn_proceed);
        imageView = findViewById(R.id.imageView);
        btn_proceed2 = findViewById(R.id.btn_proceed2);
        preferencesManager = new PreferencesManager(this);
        // The user id is read once here, and every later request reuses it.
        str_userid = preferencesManager.getUser_ID();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        radiogroup = findViewById(R.id.radiogroup);
        llytwhatsapp = findViewById(R.id.llytwhatsapp);

        ll_paytm = findViewById(R.id.ll_paytm);
        ll_gpay = findViewById(R.id.ll_gpay);
        ll_phonepe = findViewById(R.id.ll_phonepe);
        tv_upi_id = findViewById(R.id.tv_upi_id);
        addwhatsapp = findViewById(R.id.add_whatsapp);
        copy_text = findViewById(R.id.copytxt);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        copy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever tv_upi_id shows, which is the payee id from the most recent
                // successful appLimitation.
                myClip = ClipData.newPlainText("text", tv_upi_id.getText().toString());
                myClipboard.setPrimaryClip(myClip);

                Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT).show();
            }
        });
        ll_phonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option is set before validation, so even a rejected click changes which app
                // a later btn_proceed2 press will use.
                paymentoption = "2";
                if (et_addfund.getText().toString().isEmpty()) {
                    et_addfund.setError("Enter Points");
                    et_addfund.requestFocus();
                } else {
                    String valuepoint = et_addfund.getText().toString();
                    int finalvalue = Integer.parseInt(valuepoint);
                    // The range check is inclusive. With min "100" and max "50000", an entry of 50
                    // shows the toast, while 100 and 50000 both proceed.
                    if (finalvalue >= Integer.parseInt(str_mindeposit) && finalvalue <= Integer.parseInt(str_maxdeposit)) {
                        amount_to_add = Integer.parseInt(et_addfund.getText().toString());
                        UPIPayment();
                    } else {
                        Toast.makeText(AddFundsActivity.this, "Minimum " + str_mindeposit + "Points Required for AddFund", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ll_gpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option "1" routes UPIPayment to GOOGLE_PAY. The validation matches the other pay
                // buttons.
                paymentoption = "1";
                if (et_addfund.getText().toString().isEmpty()) {
                    et_addfund.setError("Enter Points");
                    et_addfund.requestFocus();
                } else {
                    String valuepoint = et_addfund.getText().toString();
                    int finalvalue = Integer.parseInt(valuepoint);
                    if (finalvalue >= Integer.parseInt(str_mindeposit) && finalvalue <= Integer.parseInt(str_maxdeposit)) {
                        amount_to_add = Integer.parseInt(et_addfund.getText().toString());
                        UPIPayment();
                    } else {
                        Toast.makeText(AddFundsActivity.this, "Minimum " + str_mindeposit + "Points Required for AddFund", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ll_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option "3" makes UPIPayment use PaymentApp.ALL, so the library is not limited to
                // one app.
                paymentoption = "3";
                if (et_addfund.getText().toString().isEmpty()) {
                    et_addfund.setError("Enter Points");
                    et_addfund.requestFocus();
                } else {
                    String valuepoint = et_addfund.getText().toString();
                    int finalvalue = Integer.parseInt(valuepoint);
                    if (finalvalue >= Integer.parseInt(str_mindeposit) && finalvalue <= Integer.parseInt(str_maxdeposit)) {
                        amount_to_add = Integer.parseInt(et_addfund.getText().toString());
                        UPIPayment();
                    } else {
                        Toast.makeText(AddFundsActivity.this, "Minimum " + str_mindeposit + "Points Required for AddFund", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Opens Razorpay checkout for a server-created order. The amount and order id both come from
     * the OrderResponse, and the result arrives later in onPaymentSuccess or onPaymentError. Any
     * exception while building the options or opening checkout is only logged, and the user sees
     * nothing.
     */
    public void startPayment(int amount_to_add, String orderId) {
        final Checkout checkout = new Checkout();
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
        checkout.setImage(R.drawable.logo2);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Example Store");
            options.put("description", "Example Store");
            options.put("image", getDrawable(R.drawable.logo));
            options.put("order_id", orderId);  // Pass the order_id created on your server
            options.put("theme.color", "#E91E63");
            options.put("currency", "INR");
            // This is the amount reported by the server for the order, not the raw points typed by
            // the user.
            options.put("amount", amount_to_add);

            options.put("prefill.email", preferencesManager.getEmail());
            options.put("prefill.contact", preferencesManager.getMobile());

            // Lets checkout offer up to four retries of a failed attempt before it reports an
            // error.
            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);

            checkout.open(this, options);
        } catch (Exception e) {
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * The payment id in s is not used. addFund credits whatever text is in et_addfund when this
     * callback runs.
     */
    @Override
    public void onPaymentSuccess(String s) {
        Toast.makeText(this, "Payment Success", Toast.LENGTH_SHORT).show();
        addFund();  // Call addFund to handle successful payment
    }

    // This method is called when Razorpay payment fails
    @Override
    public void onPaymentError(int i, String s) {
        // i is the Razorpay error code and s is its description. Nothing is credited on this path.
        Log.i(TAG, "int : " + i + " onPaymentError: " + s);
        Toast.makeText(this, "Error : " + s, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the user data that Checkout keeps, when the activity is destroyed, to match the
        // preload done in onCreate.
        Checkout.clearUserData(this);
    }


    /**
     * Builds a UPI request for amount_to_add, paid to str_merchentid, and starts it through the
     * app chosen by paymentoption. The outcome comes back through the PaymentStatusListener
     * methods below.
     */
    private void UPIPayment() {

        Random r = new Random();
        String s = r.nextInt(1800001) + "20000";
        // The millisecond field (0 to 999) is multiplied by 216000, so it stays within int range.
        // For example, millisecond 5 gives 1080000.
        int time = Calendar.getInstance().get(Calendar.MILLISECOND) * 60 * 60 * 60;
        // Example: time 1080000 plus an 11-digit id gives "TID1080000" followed by those 11
        // digits.
        transactionId = "TID" + time + generateID();

        // The branches below turn the paymentoption code into a library PaymentApp value.
        PaymentApp paymentApp;

        // Set the appropriate payment app based on your choice
        if (paymentoption.equals("1")) {
            paymentApp = PaymentApp.GOOGLE_PAY;
        } else if (paymentoption.equals("3")) {
            paymentApp = PaymentApp.ALL;
        } else {
            paymentApp = PaymentApp.PHONE_PE;
        }
        Log.e("Payment Option", "" + paymentoption);

        // Build EasyUpiPayment
        EasyUpiPayment.Builder builder = new EasyUpiPayment.Builder(this)
                .with(paymentApp)
                .setPayeeVpa(str_merchentid)
                .setPayeeName("Example Payee")
                .setTransactionId(transactionId)
                .setTransactionRefId(transactionId)
                .setDescription("Add in Example Payee")
                .setAmount(String.valueOf(amount_to_add));


        try {

            // An empty-data VIEW intent is wrapped in a chooser. The payment is built and started
            // only when the package manager resolves an activity for that chooser.
            Uri uri = new Uri.Builder().build();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);

            // Create a chooser for UPI apps
            Intent chooser = Intent.createChooser(intent, "Pay with");
            if (chooser.resolveActivity(getPackageManager()) != null) {
                // If the chooser found an app, proceed with the EasyUpiPayment
                easyUpiPayment = builder.build();

                // Set payment status listener
                easyUpiPayment.setPaymentStatusListener(this);

                // Start payment
                easyUpiPayment.startPayment();

            } else {
                Toast.makeText(this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            // Any exception thrown while building or starting the payment ends here. It is printed
            // and its message is shown as a toast.
            exception.printStackTrace();
            Toast.makeText(this, "" + exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancelling credits nothing and leaves the entered amount in place for another try.
     */
    @Override
    public void onTransactionCancelled() {
        Toast.makeText(this, "Cancelled by user", Toast.LENGTH_LONG).show();
    }

    /**
     * Only SUCCESS leads to a wallet credit. Statuses other than the three listed fall through the
     * switch and nothing happens.
     */
    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {
        // Transaction Completed
        switch (transactionDetails.getTransactionStatus()) {
            case SUCCESS:
                onTransactionSuccess();
                break;
            case FAILURE:
                onTransactionFailed();
                break;
            case SUBMITTED:
                onTransactionSubmitted();
                break;
        }
    }

    //On Transaction Success
    private void onTransactionSuccess() {
        // Uses the same crediting step as the Razorpay success path.
        addFund();
    }

    //If Transaction got submitted or in pending state..
    private void onTransactionSubmitted() {
        Toast.makeText(this, "Pending | Submitted", Toast.LENGTH_LONG).show();
    }

    //If failed...
    private void onTransactionFailed() {
        Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Wires the back button, both WhatsApp links and the two proceed buttons. btn_proceed uses the
     * Razorpay order path and btn_proceed2 uses the UPI path.
     */
    private void initclicks() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        llytwhatsapp.setOnClickListener(v -> {
            // Example: a stored number "12345" becomes "+9112345" before it is appended to the
            // link.
            String url = "https://api.whatsapp.com/send?phone=" + formatPhoneNumberWithCountryCode(str_whatsapp);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        });
        // Opens the same WhatsApp link as llytwhatsapp.
        addwhatsapp.setOnClickListener(v -> {
            String url = "https://api.whatsapp.com/send?phone=" + formatPhoneNumberWithCountryCode(str_whatsapp);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        // Runs the same limit check as the UPI buttons, then asks the server for an order instead
        // of launching a UPI app.
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_addfund.getText().toString().isEmpty()) {
                    et_addfund.setError("Enter Points");
                    et_addfund.requestFocus();
                } else {
                    String valuepoint = et_addfund.getText().toString();
                    int finalvalue = Integer.parseInt(valuepoint);
                    if (finalvalue >= Integer.parseInt(str_mindeposit) && finalvalue <= Integer.parseInt(str_maxdeposit)) {
                        amount_to_add = Integer.parseInt(et_addfund.getText().toString());
                        orderRequest(amount_to_add);
                    } else {
                        Toast.makeText(AddFundsActivity.this, "Minimum " + str_mindeposit + "Points Required for AddFund", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // This button does not set paymentoption, so it reuses the option from the last app button
        // pressed, or PHONE_PE if none was pressed.
        btn_proceed2.setOnClickListener(v -> {
            if (et_addfund.getText().toString().isEmpty()) {
                et_addfund.setError("Enter Points");
                et_addfund.requestFocus();
            } else {

                String valuepoint = et_addfund.getText().toString();
                int finalvalue = Integer.parseInt(valuepoint);
                if (finalvalue >= Integer.parseInt(str_mindeposit) && finalvalue <= Integer.parseInt(str_maxdeposit)) {
                    amount_to_add = Integer.parseInt(et_addfund.getText().toString());
                    UPIPayment();
                } else {
                    Toast.makeText(AddFundsActivity.this, "Minimum " + str_mindeposit + "Points Required for AddFund", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Only checks for the exact "+91" prefix. A number like "919876" without a plus sign becomes
     * "+91919876".
     */
    public String formatPhoneNumberWithCountryCode(String phoneNumber) {
        if (!phoneNumber.startsWith("+91")) {
            return "+91" + phoneNumber;
        }
        return phoneNumber;

    }

    /**
     * Creates a server order for the amount, then hands its id and amount to startPayment.
     */
    private void orderRequest(int amount_to_add) {
        progressDialog.show();
        // The points are multiplied by 100 for paise, so 500 becomes 50000.
        OrderRequest orderRequest = new OrderRequest((amount_to_add * 100), "INR");  // Amount in paise
        Call<OrderResponse> call = apiServices.createOrder(orderRequest);

        call.enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                progressDialog.dismiss();
                // On an error status or an empty body, only a log line is written. The dialog is
                // already dismissed and no payment starts.
                if (response.isSuccessful() && response.body() != null) {
                    OrderResponse orderResponse = response.body();

                    // Use the order details to initialize payment
                    startPayment(orderResponse.getAmount(), orderResponse.getId()); // Pass order_id to start payment

                    // Log order ID for debugging
                    Log.d("API_RESPONSE", "Order ID: " + orderResponse.getId());
                } else {
                    // Handle error response
                    Log.e("API_ERROR", "Response failed: " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                progressDialog.dismiss();

                // Handle failure
                Log.e("API_FAILURE", "Error: " + t.getMessage());
            }
        });
    }

    /**
     * Sends the current et_addfund text, not amount_to_add, as the amount to credit. The success
     * toast appears for any HTTP response, because onResponse does not check the status.
     */
    private void addFund() {
        progressDialog.show();
        apiServices.addfund(str_userid, et_addfund.getText().toString()).enqueue(new Callback<ResponseWalletRecharge>() {
            @Override
            public void onResponse(Call<ResponseWalletRecharge> call, Response<ResponseWalletRecharge> response) {
                progressDialog.dismiss();
                Toast.makeText(AddFundsActivity.this, "Wallet Recharge Successfully", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseWalletRecharge> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddFundsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the app limits and reads only the first result entry. That entry supplies the payee
     * id, the min and max deposit, and the WhatsApp number.
     */
    private void appLimitation() {
        progressDialog.show();
        apiServices.getAppLimitation().enqueue(new Callback<ResponseAppLimitation>() {
            @Override
            public void onResponse(Call<ResponseAppLimitation> call, Response<ResponseAppLimitation> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body().isStatus()) {
                    str_merchentid = response.body().getResult().get(0).getGoogleUpi();
                    tv_upi_id.setText(response.body().getResult().get(0).getGoogleUpi());
                    str_mindeposit = response.body().getResult().get(0).getMinDeposite();
                    str_maxdeposit = response.body().getResult().get(0).getMaxDeposite();
                    str_whatsapp = response.body().getResult().get(0).getWhatsappNumber();
                } else {
                    // Also reached when the server returns status false. The earlier values of the
                    // limit fields stay as they were.
                    Toast.makeText(AddFundsActivity.this, "Upi id not found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseAppLimitation> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddFundsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds an 11-digit decimal string with a first digit from 1 to 9 and returns it as a number
     * between 10000000000 and 99999999999.
     */
    public long generateID() {
        Random rnd = new Random();

        // 11 digit number whose first digit is never zero
        char[] digits = new char[11];
        digits[0] = (char) (rnd.nextInt(9) + '1');
        for (int i = 1; i < digits.length; i++) {
            digits[i] = (char) (rnd.nextInt(10) + '0');
        }
        // Eleven digits are beyond the int range but well within long, so parsing as long cannot
        // overflow.
        return Long.parseLong(new String(digits));
    }

}
