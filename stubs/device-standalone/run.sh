#!/bin/sh
# Stand-in for the Lynx device, run alone: stubs/device-standalone/run.sh [port] [storage root]
# (defaults 8080 and $TMPDIR/lynx-device; BUILD_DIR picks the build folder, default target-device).
# The class path holds the small android.util.Log of this folder instead of android-all, whose Log is native.
set -e
cd "$(dirname "$0")/../.."
BUILD="${BUILD_DIR:-$PWD/target-device}"
mvn -B -q -DbuildDir="$BUILD" test-compile
mkdir -p "$BUILD/device-standalone"
javac -d "$BUILD/device-standalone" stubs/device-standalone/android/util/Log.java
GSON="${M2_REPO:-$HOME/.m2/repository}/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
exec java -cp "$BUILD/device-standalone:$BUILD/test-classes:$BUILD/classes:$GSON" com.bellefen.lynx.stub.DeviceServer "$@"
