/*
 * Lets clients call a remote service with two unary methods, one for the server's version and one
 * for its info, and lets a server answer them. Each method descriptor and the service descriptor
 * are built on first use, guarded by the class lock, and then cached in volatile static fields.
 * The async, blocking and future stubs all reuse those descriptors for outgoing calls. On the
 * server side, bindService joins each descriptor to a MethodHandlers instance tagged with an
 * integer id, and that handler routes the incoming request to the matching overridable method of
 * LauncherServerInfoServiceImplBase.
 */
package com.renverio.mt.launcher.service.server;

@io.grpc.stub.annotations.GrpcGenerated
public final class LauncherServerInfoServiceGrpc {

  private LauncherServerInfoServiceGrpc() {}

  /**
   * Each full method name is this prefix, a slash and the method name; for example the version
   * call goes out as SERVICE_NAME + "/getServerVersion". Client and server must agree on this text
   * exactly.
   */
  public static final String SERVICE_NAME = "com.renverio.mt.launcher.service.server.LauncherServerInfoService";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.renverio.mt.launcher.protocol.server.GetServerVersionRequest,
      com.renverio.mt.launcher.protocol.server.GetServerVersionResponse> getGetServerVersionMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "getServerVersion",
      requestType = com.renverio.mt.launcher.protocol.server.GetServerVersionRequest.class,
      responseType = com.renverio.mt.launcher.protocol.server.GetServerVersionResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.renverio.mt.launcher.protocol.server.GetServerVersionRequest,
      com.renverio.mt.launcher.protocol.server.GetServerVersionResponse> getGetServerVersionMethod() {
    // Reads the volatile field only once into a local on the fast path, so later calls pay no
    // locking cost once the descriptor exists.
    io.grpc.MethodDescriptor<com.renverio.mt.launcher.protocol.server.GetServerVersionRequest, com.renverio.mt.launcher.protocol.server.GetServerVersionResponse> getGetServerVersionMethod;
    if ((getGetServerVersionMethod = LauncherServerInfoServiceGrpc.getGetServerVersionMethod) == null) {
      synchronized (LauncherServerInfoServiceGrpc.class) {
        // Checks again under the lock, because another thread may have built and published the
        // descriptor while this one was waiting.
        if ((getGetServerVersionMethod = LauncherServerInfoServiceGrpc.getGetServerVersionMethod) == null) {
          // Sets the field and the local together. Each marshaller is created from a message's
          // default instance, which lets protobuf parse bytes into that concrete request or
          // response type.
          LauncherServerInfoServiceGrpc.getGetServerVersionMethod = getGetServerVersionMethod =
              io.grpc.MethodDescriptor.<com.renverio.mt.launcher.protocol.server.GetServerVersionRequest, com.renverio.mt.launcher.protocol.server.GetServerVersionResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getServerVersion"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.renverio.mt.launcher.protocol.server.GetServerVersionRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.renverio.mt.launcher.protocol.server.GetServerVersionResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LauncherServerInfoServiceMethodDescriptorSupplier("getServerVersion"))
              .build();
        }
      }
    }
    // Every call after the first returns this same cached instance, which the stubs, bindService
    // and getServiceDescriptor all share.
    return getGetServerVersionMethod;
  }

  private static volatile io.grpc.MethodDescriptor<com.renverio.mt.launcher.protocol.server.GetServerInfoRequest,
      com.renverio.mt.launcher.protocol.server.GetServerInfoResponse> getGetServerInfoMethod;

  @io.grpc.stub.annotations.RpcMethod(
      fullMethodName = SERVICE_NAME + '/' + "GetServerInfo",
      requestType = com.renverio.mt.launcher.protocol.server.GetServerInfoRequest.class,
      responseType = com.renverio.mt.launcher.protocol.server.GetServerInfoResponse.class,
      methodType = io.grpc.MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<com.renverio.mt.launcher.protocol.server.GetServerInfoRequest,
      com.renverio.mt.launcher.protocol.server.GetServerInfoResponse> getGetServerInfoMethod() {
    // Uses the same double-checked pattern as the version method. Note that the wire name here is
    // "GetServerInfo" with a capital G, while the version method uses "getServerVersion".
    io.grpc.MethodDescriptor<com.renverio.mt.launcher.protocol.server.GetServerInfoRequest, com.renverio.mt.launcher.protocol.server.GetServerInfoResponse> getGetServerInfoMethod;
    if ((getGetServerInfoMethod = LauncherServerInfoServiceGrpc.getGetServerInfoMethod) == null) {
      synchronized (LauncherServerInfoServiceGrpc.class) {
        if ((getGetServerInfoMethod = LauncherServerInfoServiceGrpc.getGetServerInfoMethod) == null) {
          LauncherServerInfoServiceGrpc.getGetServerInfoMethod = getGetServerInfoMethod =
              io.grpc.MethodDescriptor.<com.renverio.mt.launcher.protocol.server.GetServerInfoRequest, com.renverio.mt.launcher.protocol.server.GetServerInfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetServerInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.renverio.mt.launcher.protocol.server.GetServerInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.ProtoUtils.marshaller(
                  com.renverio.mt.launcher.protocol.server.GetServerInfoResponse.getDefaultInstance()))
              .setSchemaDescriptor(new LauncherServerInfoServiceMethodDescriptorSupplier("GetServerInfo"))
              .build();
        }
      }
    }
    return getGetServerInfoMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static LauncherServerInfoServiceStub newStub(io.grpc.Channel channel) {
    // The factory lets AbstractStub.newStub create this stub with default call options. Each call
    // to newStub makes a fresh, independent stub.
    io.grpc.stub.AbstractStub.StubFactory<LauncherServerInfoServiceStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<LauncherServerInfoServiceStub>() {
        @java.lang.Override
        public LauncherServerInfoServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new LauncherServerInfoServiceStub(channel, callOptions);
        }
      };
    return LauncherServerInfoServiceStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static LauncherServerInfoServiceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<LauncherServerInfoServiceBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<LauncherServerInfoServiceBlockingStub>() {
        @java.lang.Override
        public LauncherServerInfoServiceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new LauncherServerInfoServiceBlockingStub(channel, callOptions);
        }
      };
    return LauncherServerInfoServiceBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static LauncherServerInfoServiceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    io.grpc.stub.AbstractStub.StubFactory<LauncherServerInfoServiceFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<LauncherServerInfoServiceFutureStub>() {
        @java.lang.Override
        public LauncherServerInfoServiceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new LauncherServerInfoServiceFutureStub(channel, callOptions);
        }
      };
    return LauncherServerInfoServiceFutureStub.newStub(factory, channel);
  }

  /**
   * A server subclasses this and overrides the two methods; any method left unoverridden answers
   * with an UNIMPLEMENTED status instead of failing silently.
   */
  public static abstract class LauncherServerInfoServiceImplBase implements io.grpc.BindableService {

    public void getServerVersion(com.renverio.mt.launcher.protocol.server.GetServerVersionRequest request,
        io.grpc.stub.StreamObserver<com.renverio.mt.launcher.protocol.server.GetServerVersionResponse> responseObserver) {
      // Completes the call by sending an UNIMPLEMENTED status for this method to the observer.
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetServerVersionMethod(), responseObserver);
    }

    public void getServerInfo(com.renverio.mt.launcher.protocol.server.GetServerInfoRequest request,
        io.grpc.stub.StreamObserver<com.renverio.mt.launcher.protocol.server.GetServerInfoResponse> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetServerInfoMethod(), responseObserver);
    }

    /**
     * Final, so subclasses cannot change the routing. Each descriptor is paired with a handler
     * whose id picks the overridden method to run.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // gRPC checks that the methods added here match those listed by getServiceDescriptor, so a
      // method added to one must also be added to the other.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetServerVersionMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.renverio.mt.launcher.protocol.server.GetServerVersionRequest,
                com.renverio.mt.launcher.protocol.server.GetServerVersionResponse>(
                  this, METHODID_GET_SERVER_VERSION)))
          .addMethod(
            getGetServerInfoMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.renverio.mt.launcher.protocol.server.GetServerInfoRequest,
                com.renverio.mt.launcher.protocol.server.GetServerInfoResponse>(
                  this, METHODID_GET_SERVER_INFO)))
          .build();
    }
  }

  /**
   * Non-blocking client: each call returns at once, and the result or error arrives later through
   * the given StreamObserver.
   */
  public static final class LauncherServerInfoServiceStub extends io.grpc.stub.AbstractAsyncStub<LauncherServerInfoServiceStub> {
    private LauncherServerInfoServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The with-style option methods of the base stub call this to copy the stub with new call
     * options; without it those copies could not keep this subclass type.
     */
    @java.lang.Override
    protected LauncherServerInfoServiceStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new LauncherServerInfoServiceStub(channel, callOptions);
    }

    public void getServerVersion(com.renverio.mt.launcher.protocol.server.GetServerVersionRequest request,
        io.grpc.stub.StreamObserver<com.renverio.mt.launcher.protocol.server.GetServerVersionResponse> responseObserver) {
      // Opens a new ClientCall for every request using this stub's options, such as a deadline.
      // The observer gets one onNext and then onCompleted, or onError on failure.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetServerVersionMethod(), getCallOptions()), request, responseObserver);
    }

    public void getServerInfo(com.renverio.mt.launcher.protocol.server.GetServerInfoRequest request,
        io.grpc.stub.StreamObserver<com.renverio.mt.launcher.protocol.server.GetServerInfoResponse> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetServerInfoMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Client that blocks the calling thread until the response arrives. A failed call is thrown as a
   * StatusRuntimeException.
   */
  public static final class LauncherServerInfoServiceBlockingStub extends io.grpc.stub.AbstractBlockingStub<LauncherServerInfoServiceBlockingStub> {
    private LauncherServerInfoServiceBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected LauncherServerInfoServiceBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new LauncherServerInfoServiceBlockingStub(channel, callOptions);
    }

    /**
     * Sends the request and waits for the single response, returning it directly.
     */
    public com.renverio.mt.launcher.protocol.server.GetServerVersionResponse getServerVersion(com.renverio.mt.launcher.protocol.server.GetServerVersionRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetServerVersionMethod(), getCallOptions(), request);
    }

    public com.renverio.mt.launcher.protocol.server.GetServerInfoResponse getServerInfo(com.renverio.mt.launcher.protocol.server.GetServerInfoRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetServerInfoMethod(), getCallOptions(), request);
    }
  }

  /**
   * Client that returns a ListenableFuture right away; a failure completes the future
   * exceptionally rather than throwing at the call site.
   */
  public static final class LauncherServerInfoServiceFutureStub extends io.grpc.stub.AbstractFutureStub<LauncherServerInfoServiceFutureStub> {
    private LauncherServerInfoServiceFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected LauncherServerInfoServiceFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new LauncherServerInfoServiceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.renverio.mt.launcher.protocol.server.GetServerVersionResponse> getServerVersion(
        com.renverio.mt.launcher.protocol.server.GetServerVersionRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetServerVersionMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<com.renverio.mt.launcher.protocol.server.GetServerInfoResponse> getServerInfo(
        com.renverio.mt.launcher.protocol.server.GetServerInfoRequest request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetServerInfoMethod(), getCallOptions()), request);
    }
  }

  /**
   * These ids tie bindService to the switch in MethodHandlers.invoke. Adding a method needs a new
   * distinct id, an addMethod call and a case, or its calls reach the AssertionError.
   */
  private static final int METHODID_GET_SERVER_VERSION = 0;
  private static final int METHODID_GET_SERVER_INFO = 1;

  /**
   * Implements all four server call shapes so one class can serve any method kind; here both
   * methods are unary, so only the request-taking invoke is reached.
   */
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final LauncherServerInfoServiceImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(LauncherServerInfoServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Example: a handler built with METHODID_GET_SERVER_INFO (1) casts the request to
      // GetServerInfoRequest and calls serviceImpl.getServerInfo. The casts hold because
      // bindService pairs each id with the descriptor whose marshaller produces that type.
      switch (methodId) {
        case METHODID_GET_SERVER_VERSION:
          serviceImpl.getServerVersion((com.renverio.mt.launcher.protocol.server.GetServerVersionRequest) request,
              (io.grpc.stub.StreamObserver<com.renverio.mt.launcher.protocol.server.GetServerVersionResponse>) responseObserver);
          break;
        case METHODID_GET_SERVER_INFO:
          serviceImpl.getServerInfo((com.renverio.mt.launcher.protocol.server.GetServerInfoRequest) request,
              (io.grpc.stub.StreamObserver<com.renverio.mt.launcher.protocol.server.GetServerInfoResponse>) responseObserver);
          break;
        default:
          // Reached only if a handler holds an id with no case, which bindService never creates.
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Supplies protobuf schema objects, for example for reflection. The service is looked up by its
   * short name in the descriptor of LauncherServerInfoServiceOuterClass, and findServiceByName
   * returns null if the name is absent.
   */
  private static abstract class LauncherServerInfoServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoFileDescriptorSupplier, io.grpc.protobuf.ProtoServiceDescriptorSupplier {
    LauncherServerInfoServiceBaseDescriptorSupplier() {}

    @java.lang.Override
    public com.google.protobuf.Descriptors.FileDescriptor getFileDescriptor() {
      return com.renverio.mt.launcher.service.server.LauncherServerInfoServiceOuterClass.getDescriptor();
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName("LauncherServerInfoService");
    }
  }

  /**
   * Attached to the whole service descriptor, so only the file and service lookups are needed.
   */
  private static final class LauncherServerInfoServiceFileDescriptorSupplier
      extends LauncherServerInfoServiceBaseDescriptorSupplier {
    LauncherServerInfoServiceFileDescriptorSupplier() {}
  }

  /**
   * Attached to each method descriptor, carrying the method name it resolves.
   */
  private static final class LauncherServerInfoServiceMethodDescriptorSupplier
      extends LauncherServerInfoServiceBaseDescriptorSupplier
      implements io.grpc.protobuf.ProtoMethodDescriptorSupplier {
    private final String methodName;

    LauncherServerInfoServiceMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.MethodDescriptor getMethodDescriptor() {
      // The name must match the schema exactly, including case; for example "GetServerInfo" finds
      // the info method, while "getServerInfo" would return null.
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Cached once built; volatile so other threads see a fully built descriptor.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Uses the same double-checked pattern as the method descriptors.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (LauncherServerInfoServiceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Calls the method getters while holding the class lock; this does not deadlock because
          // Java monitors are reentrant. The methods listed here must match those bound in
          // bindService.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new LauncherServerInfoServiceFileDescriptorSupplier())
              .addMethod(getGetServerVersionMethod())
              .addMethod(getGetServerInfoMethod())
              .build();
        }
      }
    }
    return result;
  }
}
