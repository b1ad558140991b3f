package org.telegram.xlnet;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner;
import com.google.protobuf.Descriptors.OneofDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class XLMonitorRpc {
   private static final Descriptor internal_static_SendAppLogWithSignInStatusReq_descriptor;
   private static final FieldAccessorTable internal_static_SendAppLogWithSignInStatusReq_fieldAccessorTable;
   private static final Descriptor internal_static_SendAppLogWithSignInStatusResp_descriptor;
   private static final FieldAccessorTable internal_static_SendAppLogWithSignInStatusResp_fieldAccessorTable;
   private static FileDescriptor descriptor;

   // Builds the file descriptor from its serialized form; the assigner stores the result in descriptor.
   static {
      String[] descriptorData = new String[]{"\n\u0013xlrpc.monitor.proto\u001a\u001cxlrpc.global.structure.proto\"|\n\u001dSendAppLogWithSignInStatusReq\u0012\f\n\u0004code\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007message\u0018\u0002 \u0001(\t\u0012\u0014\n\fbuildVersion\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007logType\u0018\u0004 \u0001(\u0005\u0012\u0015\n\rexceptionInfo\u0018\u0005 \u0001(\t\"I\n\u001eSendAppLogWithSignInStatusResp\u0012\u0011\n\terrorCode\u0018\u0001 \u0001(\u0005\u0012\u0014\n\ferrorMessage\u0018\u0002 \u0001(\tB\"\n\u0012org.telegram.xlnetB\fXLMonitorRpcb\u0006proto3"};
      InternalDescriptorAssigner assigner = new InternalDescriptorAssigner() {
         public ExtensionRegistry assignDescriptors(FileDescriptor root) {
            XLMonitorRpc.descriptor = root;
            return null;
         }
      };
      FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new FileDescriptor[]{XLRpcStructure.getDescriptor()}, assigner);
   }

   private XLMonitorRpc() {
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite)registry);
   }

   public static FileDescriptor getDescriptor() {
      return descriptor;
   }

   static {
      internal_static_SendAppLogWithSignInStatusReq_descriptor = (Descriptor)getDescriptor().getMessageTypes().get(0);
      internal_static_SendAppLogWithSignInStatusReq_fieldAccessorTable = new FieldAccessorTable(internal_static_SendAppLogWithSignInStatusReq_descriptor, new String[]{"Code", "Message", "BuildVersion", "LogType", "ExceptionInfo"});
      internal_static_SendAppLogWithSignInStatusResp_descriptor = (Descriptor)getDescriptor().getMessageTypes().get(1);
      internal_static_SendAppLogWithSignInStatusResp_fieldAccessorTable = new FieldAccessorTable(internal_static_SendAppLogWithSignInStatusResp_descriptor, new String[]{"ErrorCode", "ErrorMessage"});
      XLRpcStructure.getDescriptor();
   }

   public static final class SendAppLogWithSignInStatusReq extends GeneratedMessageV3 implements XLMonitorRpc.SendAppLogWithSignInStatusReqOrBuilder {
      private static final long serialVersionUID = 0L;
      private byte memoizedIsInitialized;
      public static final int CODE_FIELD_NUMBER = 1;
      private volatile Object code_;
      public static final int MESSAGE_FIELD_NUMBER = 2;
      private volatile Object message_;
      public static final int BUILDVERSION_FIELD_NUMBER = 3;
      private volatile Object buildVersion_;
      public static final int LOGTYPE_FIELD_NUMBER = 4;
      private int logType_;
      public static final int EXCEPTIONINFO_FIELD_NUMBER = 5;
      private volatile Object exceptionInfo_;
      private static final XLMonitorRpc.SendAppLogWithSignInStatusReq DEFAULT_INSTANCE = new XLMonitorRpc.SendAppLogWithSignInStatusReq();
      private static final Parser<XLMonitorRpc.SendAppLogWithSignInStatusReq> PARSER = new AbstractParser<XLMonitorRpc.SendAppLogWithSignInStatusReq>() {
         public XLMonitorRpc.SendAppLogWithSignInStatusReq parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new XLMonitorRpc.SendAppLogWithSignInStatusReq(input, extensionRegistry);
         }
      };

      private SendAppLogWithSignInStatusReq(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private SendAppLogWithSignInStatusReq() {
         this.memoizedIsInitialized = -1;
         this.code_ = "";
         this.message_ = "";
         this.buildVersion_ = "";
         this.logType_ = 0;
         this.exceptionInfo_ = "";
      }

      public final UnknownFieldSet getUnknownFields() {
         return UnknownFieldSet.getDefaultInstance();
      }

      private SendAppLogWithSignInStatusReq(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         boolean done = false;

         try {
            while(!done) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 10: {
                  String s = input.readStringRequireUtf8();
                  this.code_ = s;
                  break;
               }
               case 18: {
                  String s = input.readStringRequireUtf8();
                  this.message_ = s;
                  break;
               }
               case 26: {
                  String s = input.readStringRequireUtf8();
                  this.buildVersion_ = s;
                  break;
               }
               case 32:
                  this.logType_ = input.readInt32();
                  break;
               case 42: {
                  String s = input.readStringRequireUtf8();
                  this.exceptionInfo_ = s;
                  break;
               }
               default:
                  if (!input.skipField(tag)) {
                     done = true;
                  }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.makeExtensionsImmutable();
         }

      }

      public static final Descriptor getDescriptor() {
         return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_descriptor;
      }

      protected FieldAccessorTable internalGetFieldAccessorTable() {
         return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_fieldAccessorTable.ensureFieldAccessorsInitialized(XLMonitorRpc.SendAppLogWithSignInStatusReq.class, XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder.class);
      }

      public String getCode() {
         Object ref = this.code_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.code_ = s;
            return s;
         }
      }

      public ByteString getCodeBytes() {
         Object ref = this.code_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.code_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public String getMessage() {
         Object ref = this.message_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.message_ = s;
            return s;
         }
      }

      public ByteString getMessageBytes() {
         Object ref = this.message_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.message_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public String getBuildVersion() {
         Object ref = this.buildVersion_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.buildVersion_ = s;
            return s;
         }
      }

      public ByteString getBuildVersionBytes() {
         Object ref = this.buildVersion_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.buildVersion_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public int getLogType() {
         return this.logType_;
      }

      public String getExceptionInfo() {
         Object ref = this.exceptionInfo_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.exceptionInfo_ = s;
            return s;
         }
      }

      public ByteString getExceptionInfoBytes() {
         Object ref = this.exceptionInfo_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.exceptionInfo_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if (!this.getCodeBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, this.code_);
         }

         if (!this.getMessageBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, this.message_);
         }

         if (!this.getBuildVersionBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, this.buildVersion_);
         }

         if (this.logType_ != 0) {
            output.writeInt32(4, this.logType_);
         }

         if (!this.getExceptionInfoBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 5, this.exceptionInfo_);
         }

      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (!this.getCodeBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(1, this.code_);
            }

            if (!this.getMessageBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(2, this.message_);
            }

            if (!this.getBuildVersionBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(3, this.buildVersion_);
            }

            if (this.logType_ != 0) {
               size += CodedOutputStream.computeInt32Size(4, this.logType_);
            }

            if (!this.getExceptionInfoBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(5, this.exceptionInfo_);
            }

            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof XLMonitorRpc.SendAppLogWithSignInStatusReq)) {
            return super.equals(obj);
         } else {
            XLMonitorRpc.SendAppLogWithSignInStatusReq other = (XLMonitorRpc.SendAppLogWithSignInStatusReq)obj;
            boolean result = true;
            result = result && this.getCode().equals(other.getCode());
            result = result && this.getMessage().equals(other.getMessage());
            result = result && this.getBuildVersion().equals(other.getBuildVersion());
            result = result && this.getLogType() == other.getLogType();
            result = result && this.getExceptionInfo().equals(other.getExceptionInfo());
            return result;
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getCode().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getMessage().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getBuildVersion().hashCode();
            hash = 37 * hash + 4;
            hash = 53 * hash + this.getLogType();
            hash = 37 * hash + 5;
            hash = 53 * hash + this.getExceptionInfo().hashCode();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)PARSER.parseFrom(data);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)PARSER.parseFrom(data, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)PARSER.parseFrom(data);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)PARSER.parseFrom(data, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)PARSER.parseFrom(data);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)PARSER.parseFrom(data, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(InputStream input) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseDelimitedFrom(InputStream input) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(CodedInputStream input) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusReq)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder newBuilderForType() {
         return newBuilder();
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder newBuilder(XLMonitorRpc.SendAppLogWithSignInStatusReq prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder() : (new XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder()).mergeFrom(this);
      }

      protected XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder newBuilderForType(BuilderParent parent) {
         XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder builder = new XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder(parent);
         return builder;
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusReq getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<XLMonitorRpc.SendAppLogWithSignInStatusReq> parser() {
         return PARSER;
      }

      public Parser<XLMonitorRpc.SendAppLogWithSignInStatusReq> getParserForType() {
         return PARSER;
      }

      public XLMonitorRpc.SendAppLogWithSignInStatusReq getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder> implements XLMonitorRpc.SendAppLogWithSignInStatusReqOrBuilder {
         private Object code_;
         private Object message_;
         private Object buildVersion_;
         private int logType_;
         private Object exceptionInfo_;

         public static final Descriptor getDescriptor() {
            return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_descriptor;
         }

         protected FieldAccessorTable internalGetFieldAccessorTable() {
            return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_fieldAccessorTable.ensureFieldAccessorsInitialized(XLMonitorRpc.SendAppLogWithSignInStatusReq.class, XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder.class);
         }

         private Builder() {
            this.code_ = "";
            this.message_ = "";
            this.buildVersion_ = "";
            this.exceptionInfo_ = "";
            this.maybeForceBuilderInitialization();
         }

         private Builder(BuilderParent parent) {
            super(parent);
            this.code_ = "";
            this.message_ = "";
            this.buildVersion_ = "";
            this.exceptionInfo_ = "";
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (XLMonitorRpc.SendAppLogWithSignInStatusReq.alwaysUseFieldBuilders) {
               ;
            }

         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder clear() {
            super.clear();
            this.code_ = "";
            this.message_ = "";
            this.buildVersion_ = "";
            this.logType_ = 0;
            this.exceptionInfo_ = "";
            return this;
         }

         public Descriptor getDescriptorForType() {
            return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_descriptor;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq getDefaultInstanceForType() {
            return XLMonitorRpc.SendAppLogWithSignInStatusReq.getDefaultInstance();
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq build() {
            XLMonitorRpc.SendAppLogWithSignInStatusReq result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq buildPartial() {
            XLMonitorRpc.SendAppLogWithSignInStatusReq result = new XLMonitorRpc.SendAppLogWithSignInStatusReq(this);
            result.code_ = this.code_;
            result.message_ = this.message_;
            result.buildVersion_ = this.buildVersion_;
            result.logType_ = this.logType_;
            result.exceptionInfo_ = this.exceptionInfo_;
            this.onBuilt();
            return result;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder clone() {
            return (XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder)super.clone();
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setField(FieldDescriptor field, Object value) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder)super.setField(field, value);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder clearField(FieldDescriptor field) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder)super.clearField(field);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder clearOneof(OneofDescriptor oneof) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder)super.clearOneof(oneof);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setRepeatedField(FieldDescriptor field, int index, Object value) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder)super.setRepeatedField(field, index, value);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder addRepeatedField(FieldDescriptor field, Object value) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder)super.addRepeatedField(field, value);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder mergeFrom(Message other) {
            return other instanceof XLMonitorRpc.SendAppLogWithSignInStatusReq ? this.mergeFrom((XLMonitorRpc.SendAppLogWithSignInStatusReq)other) : (XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder)super.mergeFrom(other);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder mergeFrom(XLMonitorRpc.SendAppLogWithSignInStatusReq other) {
            if (other == XLMonitorRpc.SendAppLogWithSignInStatusReq.getDefaultInstance()) {
               return this;
            } else {
               if (!other.getCode().isEmpty()) {
                  this.code_ = other.code_;
                  this.onChanged();
               }

               if (!other.getMessage().isEmpty()) {
                  this.message_ = other.message_;
                  this.onChanged();
               }

               if (!other.getBuildVersion().isEmpty()) {
                  this.buildVersion_ = other.buildVersion_;
                  this.onChanged();
               }

               if (other.getLogType() != 0) {
                  this.setLogType(other.getLogType());
               }

               if (!other.getExceptionInfo().isEmpty()) {
                  this.exceptionInfo_ = other.exceptionInfo_;
                  this.onChanged();
               }

               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            XLMonitorRpc.SendAppLogWithSignInStatusReq parsedMessage = null;

            try {
               parsedMessage = (XLMonitorRpc.SendAppLogWithSignInStatusReq)XLMonitorRpc.SendAppLogWithSignInStatusReq.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (XLMonitorRpc.SendAppLogWithSignInStatusReq)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom((XLMonitorRpc.SendAppLogWithSignInStatusReq)parsedMessage);
               }

            }

            return this;
         }

         public String getCode() {
            Object ref = this.code_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.code_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getCodeBytes() {
            Object ref = this.code_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.code_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setCode(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.code_ = value;
               this.onChanged();
               return this;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder clearCode() {
            this.code_ = XLMonitorRpc.SendAppLogWithSignInStatusReq.getDefaultInstance().getCode();
            this.onChanged();
            return this;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setCodeBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               XLMonitorRpc.SendAppLogWithSignInStatusReq.checkByteStringIsUtf8(value);
               this.code_ = value;
               this.onChanged();
               return this;
            }
         }

         public String getMessage() {
            Object ref = this.message_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.message_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getMessageBytes() {
            Object ref = this.message_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.message_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setMessage(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.message_ = value;
               this.onChanged();
               return this;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder clearMessage() {
            this.message_ = XLMonitorRpc.SendAppLogWithSignInStatusReq.getDefaultInstance().getMessage();
            this.onChanged();
            return this;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setMessageBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               XLMonitorRpc.SendAppLogWithSignInStatusReq.checkByteStringIsUtf8(value);
               this.message_ = value;
               this.onChanged();
               return this;
            }
         }

         public String getBuildVersion() {
            Object ref = this.buildVersion_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.buildVersion_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getBuildVersionBytes() {
            Object ref = this.buildVersion_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.buildVersion_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setBuildVersion(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.buildVersion_ = value;
               this.onChanged();
               return this;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder clearBuildVersion() {
            this.buildVersion_ = XLMonitorRpc.SendAppLogWithSignInStatusReq.getDefaultInstance().getBuildVersion();
            this.onChanged();
            return this;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setBuildVersionBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               XLMonitorRpc.SendAppLogWithSignInStatusReq.checkByteStringIsUtf8(value);
               this.buildVersion_ = value;
               this.onChanged();
               return this;
            }
         }

         public int getLogType() {
            return this.logType_;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setLogType(int value) {
            this.logType_ = value;
            this.onChanged();
            return this;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder clearLogType() {
            this.logType_ = 0;
            this.onChanged();
            return this;
         }

         public String getExceptionInfo() {
            Object ref = this.exceptionInfo_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.exceptionInfo_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getExceptionInfoBytes() {
            Object ref = this.exceptionInfo_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.exceptionInfo_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setExceptionInfo(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.exceptionInfo_ = value;
               this.onChanged();
               return this;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder clearExceptionInfo() {
            this.exceptionInfo_ = XLMonitorRpc.SendAppLogWithSignInStatusReq.getDefaultInstance().getExceptionInfo();
            this.onChanged();
            return this;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setExceptionInfoBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               XLMonitorRpc.SendAppLogWithSignInStatusReq.checkByteStringIsUtf8(value);
               this.exceptionInfo_ = value;
               this.onChanged();
               return this;
            }
         }

         public final XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return this;
         }

         public final XLMonitorRpc.SendAppLogWithSignInStatusReq.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return this;
         }
      }
   }

   public interface SendAppLogWithSignInStatusReqOrBuilder extends MessageOrBuilder {
      String getCode();

      ByteString getCodeBytes();

      String getMessage();

      ByteString getMessageBytes();

      String getBuildVersion();

      ByteString getBuildVersionBytes();

      int getLogType();

      String getExceptionInfo();

      ByteString getExceptionInfoBytes();
   }

   public static final class SendAppLogWithSignInStatusResp extends GeneratedMessageV3 implements XLMonitorRpc.SendAppLogWithSignInStatusRespOrBuilder {
      private static final long serialVersionUID = 0L;
      private byte memoizedIsInitialized;
      public static final int ERRORCODE_FIELD_NUMBER = 1;
      private int errorCode_;
      public static final int ERRORMESSAGE_FIELD_NUMBER = 2;
      private volatile Object errorMessage_;
      private static final XLMonitorRpc.SendAppLogWithSignInStatusResp DEFAULT_INSTANCE = new XLMonitorRpc.SendAppLogWithSignInStatusResp();
      private static final Parser<XLMonitorRpc.SendAppLogWithSignInStatusResp> PARSER = new AbstractParser<XLMonitorRpc.SendAppLogWithSignInStatusResp>() {
         public XLMonitorRpc.SendAppLogWithSignInStatusResp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new XLMonitorRpc.SendAppLogWithSignInStatusResp(input, extensionRegistry);
         }
      };

      private SendAppLogWithSignInStatusResp(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private SendAppLogWithSignInStatusResp() {
         this.memoizedIsInitialized = -1;
         this.errorCode_ = 0;
         this.errorMessage_ = "";
      }

      public final UnknownFieldSet getUnknownFields() {
         return UnknownFieldSet.getDefaultInstance();
      }

      private SendAppLogWithSignInStatusResp(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         boolean done = false;

         try {
            while(!done) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 8:
                  this.errorCode_ = input.readInt32();
                  break;
               case 18: {
                  String s = input.readStringRequireUtf8();
                  this.errorMessage_ = s;
                  break;
               }
               default:
                  if (!input.skipField(tag)) {
                     done = true;
                  }
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.makeExtensionsImmutable();
         }

      }

      public static final Descriptor getDescriptor() {
         return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_descriptor;
      }

      protected FieldAccessorTable internalGetFieldAccessorTable() {
         return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_fieldAccessorTable.ensureFieldAccessorsInitialized(XLMonitorRpc.SendAppLogWithSignInStatusResp.class, XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder.class);
      }

      public int getErrorCode() {
         return this.errorCode_;
      }

      public String getErrorMessage() {
         Object ref = this.errorMessage_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.errorMessage_ = s;
            return s;
         }
      }

      public ByteString getErrorMessageBytes() {
         Object ref = this.errorMessage_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.errorMessage_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if (this.errorCode_ != 0) {
            output.writeInt32(1, this.errorCode_);
         }

         if (!this.getErrorMessageBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, this.errorMessage_);
         }

      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (this.errorCode_ != 0) {
               size += CodedOutputStream.computeInt32Size(1, this.errorCode_);
            }

            if (!this.getErrorMessageBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(2, this.errorMessage_);
            }

            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof XLMonitorRpc.SendAppLogWithSignInStatusResp)) {
            return super.equals(obj);
         } else {
            XLMonitorRpc.SendAppLogWithSignInStatusResp other = (XLMonitorRpc.SendAppLogWithSignInStatusResp)obj;
            boolean result = true;
            result = result && this.getErrorCode() == other.getErrorCode();
            result = result && this.getErrorMessage().equals(other.getErrorMessage());
            return result;
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getErrorCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getErrorMessage().hashCode();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)PARSER.parseFrom(data);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)PARSER.parseFrom(data, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)PARSER.parseFrom(data);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)PARSER.parseFrom(data, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)PARSER.parseFrom(data);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)PARSER.parseFrom(data, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(InputStream input) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseDelimitedFrom(InputStream input) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(CodedInputStream input) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (XLMonitorRpc.SendAppLogWithSignInStatusResp)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder newBuilderForType() {
         return newBuilder();
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder newBuilder(XLMonitorRpc.SendAppLogWithSignInStatusResp prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder() : (new XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder()).mergeFrom(this);
      }

      protected XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder newBuilderForType(BuilderParent parent) {
         XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder builder = new XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder(parent);
         return builder;
      }

      public static XLMonitorRpc.SendAppLogWithSignInStatusResp getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<XLMonitorRpc.SendAppLogWithSignInStatusResp> parser() {
         return PARSER;
      }

      public Parser<XLMonitorRpc.SendAppLogWithSignInStatusResp> getParserForType() {
         return PARSER;
      }

      public XLMonitorRpc.SendAppLogWithSignInStatusResp getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder> implements XLMonitorRpc.SendAppLogWithSignInStatusRespOrBuilder {
         private int errorCode_;
         private Object errorMessage_;

         public static final Descriptor getDescriptor() {
            return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_descriptor;
         }

         protected FieldAccessorTable internalGetFieldAccessorTable() {
            return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_fieldAccessorTable.ensureFieldAccessorsInitialized(XLMonitorRpc.SendAppLogWithSignInStatusResp.class, XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder.class);
         }

         private Builder() {
            this.errorMessage_ = "";
            this.maybeForceBuilderInitialization();
         }

         private Builder(BuilderParent parent) {
            super(parent);
            this.errorMessage_ = "";
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (XLMonitorRpc.SendAppLogWithSignInStatusResp.alwaysUseFieldBuilders) {
               ;
            }

         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder clear() {
            super.clear();
            this.errorCode_ = 0;
            this.errorMessage_ = "";
            return this;
         }

         public Descriptor getDescriptorForType() {
            return XLMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_descriptor;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp getDefaultInstanceForType() {
            return XLMonitorRpc.SendAppLogWithSignInStatusResp.getDefaultInstance();
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp build() {
            XLMonitorRpc.SendAppLogWithSignInStatusResp result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp buildPartial() {
            XLMonitorRpc.SendAppLogWithSignInStatusResp result = new XLMonitorRpc.SendAppLogWithSignInStatusResp(this);
            result.errorCode_ = this.errorCode_;
            result.errorMessage_ = this.errorMessage_;
            this.onBuilt();
            return result;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder clone() {
            return (XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder)super.clone();
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder setField(FieldDescriptor field, Object value) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder)super.setField(field, value);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder clearField(FieldDescriptor field) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder)super.clearField(field);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder clearOneof(OneofDescriptor oneof) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder)super.clearOneof(oneof);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder setRepeatedField(FieldDescriptor field, int index, Object value) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder)super.setRepeatedField(field, index, value);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder addRepeatedField(FieldDescriptor field, Object value) {
            return (XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder)super.addRepeatedField(field, value);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder mergeFrom(Message other) {
            return other instanceof XLMonitorRpc.SendAppLogWithSignInStatusResp ? this.mergeFrom((XLMonitorRpc.SendAppLogWithSignInStatusResp)other) : (XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder)super.mergeFrom(other);
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder mergeFrom(XLMonitorRpc.SendAppLogWithSignInStatusResp other) {
            if (other == XLMonitorRpc.SendAppLogWithSignInStatusResp.getDefaultInstance()) {
               return this;
            } else {
               if (other.getErrorCode() != 0) {
                  this.setErrorCode(other.getErrorCode());
               }

               if (!other.getErrorMessage().isEmpty()) {
                  this.errorMessage_ = other.errorMessage_;
                  this.onChanged();
               }

               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            XLMonitorRpc.SendAppLogWithSignInStatusResp parsedMessage = null;

            try {
               parsedMessage = (XLMonitorRpc.SendAppLogWithSignInStatusResp)XLMonitorRpc.SendAppLogWithSignInStatusResp.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (XLMonitorRpc.SendAppLogWithSignInStatusResp)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom((XLMonitorRpc.SendAppLogWithSignInStatusResp)parsedMessage);
               }

            }

            return this;
         }

         public int getErrorCode() {
            return this.errorCode_;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder setErrorCode(int value) {
            this.errorCode_ = value;
            this.onChanged();
            return this;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder clearErrorCode() {
            this.errorCode_ = 0;
            this.onChanged();
            return this;
         }

         public String getErrorMessage() {
            Object ref = this.errorMessage_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.errorMessage_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getErrorMessageBytes() {
            Object ref = this.errorMessage_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.errorMessage_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder setErrorMessage(String value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.errorMessage_ = value;
               this.onChanged();
               return this;
            }
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder clearErrorMessage() {
            this.errorMessage_ = XLMonitorRpc.SendAppLogWithSignInStatusResp.getDefaultInstance().getErrorMessage();
            this.onChanged();
            return this;
         }

         public XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder setErrorMessageBytes(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               XLMonitorRpc.SendAppLogWithSignInStatusResp.checkByteStringIsUtf8(value);
               this.errorMessage_ = value;
               this.onChanged();
               return this;
            }
         }

         public final XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return this;
         }

         public final XLMonitorRpc.SendAppLogWithSignInStatusResp.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return this;
         }
      }
   }

   public interface SendAppLogWithSignInStatusRespOrBuilder extends MessageOrBuilder {
      int getErrorCode();

      String getErrorMessage();

      ByteString getErrorMessageBytes();
   }
}
