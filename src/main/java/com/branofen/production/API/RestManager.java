/*
 * Builds Retrofit clients for BranofenService against the main, payment, booking and ticketless
 * API roots, each in a production and a developer variant, with Gson converting JSON. Each getter
 * creates the service lazily on its first call and after that only returns the cached one. Two
 * OkHttpClient instances carry the timeouts: the main-API getters use the 7-second client and the
 * booking getters use the 20-second one. The payment and ticketless getters set no client, so
 * Retrofit supplies its own default.
 */
package com.branofen.production.API;

import com.branofen.production.Utils.AppURL;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every getter shares the single branofenService field. Whichever getter runs first fixes the base
 * URL and client for this instance, and every later getter returns that same service. So one
 * instance serves exactly one base URL.
 */
public class RestManager {
  private BranofenService branofenService;
  /**
   * Connect, write and read timeouts are each 20 seconds; only the two booking getters pass this
   * client.
   */
  final OkHttpClient okHttpClient20Sec = new OkHttpClient.Builder()
      .connectTimeout(20, TimeUnit.SECONDS)
      .writeTimeout(20, TimeUnit.SECONDS)
      .readTimeout(20, TimeUnit.SECONDS)
      .build();

  /**
   * The same three timeouts at 7 seconds; only the production and developer main-API getters use
   * it.
   */
  final OkHttpClient okHttpClient7Sec = new OkHttpClient.Builder()
      .connectTimeout(7, TimeUnit.SECONDS)
      .writeTimeout(7, TimeUnit.SECONDS)
      .readTimeout(7, TimeUnit.SECONDS)
      .build();


  public BranofenService getProductionService() {
    if (branofenService == null) {
      // Retrofit requires the base URL to end in "/". Relative endpoint paths in BranofenService
      // resolve against it.
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(AppURL.Root("https://api.parking-service.example/MainAPI/api/"))
          .addConverterFactory(GsonConverterFactory.create())
          .client(okHttpClient7Sec)
          .build();

      // retrofit.create returns a proxy whose BranofenService methods issue HTTP calls relative to
      // the base URL set above.
      branofenService = retrofit.create(BranofenService.class);
    }
    return branofenService;
  }

  public BranofenService getPaymentProductionService() {
    if (branofenService == null) {
      // There is no client() call here, so Retrofit creates its own default OkHttpClient and
      // neither timeout field applies.
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(AppURL.Root("https://api.parking-service.example/PaymentMySQL/api/"))
          .addConverterFactory(GsonConverterFactory.create())
          .build();

      branofenService = retrofit.create(BranofenService.class);

    }
    return branofenService;
  }

  public BranofenService getBookingProductionService() {
    if (branofenService == null) {
      // Booking requests run on the 20-second client, unlike the 7-second one used for the main
      // API.
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(AppURL.Root("https://api.parking-service.example/bookingapi/api/"))
          .addConverterFactory(GsonConverterFactory.create())
          .client(okHttpClient20Sec)
          .build();

      branofenService = retrofit.create(BranofenService.class);
    }
    return branofenService;
  }

  public BranofenService getDeveloperService() {
    if (branofenService == null) {
      // Matches getProductionService except for the host, so moving between production and
      // developer needs only a different getter.
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(AppURL.Root("https://dev.parking-service.example/MainAPI/api/"))
          .addConverterFactory(GsonConverterFactory.create())
          .client(okHttpClient7Sec)
          .build();

      branofenService = retrofit.create(BranofenService.class);
    }
    return branofenService;
  }

  public BranofenService getPaymentDeveloperService() {
    if (branofenService == null) {

      // Developer payment root, again built without a client.
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(AppURL.Root("https://dev.parking-service.example/PaymentMySQL/api/"))
          .addConverterFactory(GsonConverterFactory.create())
          .build();

      branofenService = retrofit.create(BranofenService.class);
    }
    return branofenService;
  }

  public BranofenService getBookingDeveloperService() {
    if (branofenService == null) {
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(AppURL.Root("https://dev.parking-service.example/bookingapi/api/"))
          .addConverterFactory(GsonConverterFactory.create())
          .client(okHttpClient20Sec)
          .build();

      branofenService = retrofit.create(BranofenService.class);
    }
    return branofenService;
  }

  public BranofenService getTicketLessDeveloperService() {
    if (branofenService == null) {
      // Like the payment getters, the ticketless getters leave the client at Retrofit's default.
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(AppURL.Root("https://dev.parking-service.example/TicketlessAPI/api/"))
          .addConverterFactory(GsonConverterFactory.create())
          .build();

      branofenService = retrofit.create(BranofenService.class);
    }
    return branofenService;
  }

  public BranofenService getTicketLessProductionService() {
    if (branofenService == null) {
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(AppURL.Root("https://api.parking-service.example/TicketlessAPI/api/"))
          .addConverterFactory(GsonConverterFactory.create())
          .build();

      branofenService = retrofit.create(BranofenService.class);
    }
    return branofenService;
  }
}
