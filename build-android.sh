#!/usr/bin/env bash
# Run by Maven before compiling: fetches the androidx closure listed in android-deps.txt,
# unpacks it into target/classes (test scope into target/test-classes) and compiles the app's
# and the AARs' resources with Debian's aapt into target/resources.ap_, with the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")"
T=target/android
mkdir -p $T/aar target/tmp target/classes target/test-classes

if [ ! -f $T/unpacked ]; then
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>hoa</groupId><artifactId>deps</artifactId><version>1</version><dependencies>'
    while IFS=: read -r g a v kind scope; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$kind</type><scope>$scope</scope>"
      echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
    done < android-deps.txt
    echo '</dependencies></project>'
  } > $T/pom.xml
  mvn -q -B -f $T/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
    -DoutputDirectory=lib -Dmdep.useSubDirectoryPerScope=true -Dstyle.color=never
  for scope in compile test; do
    out=target/classes
    [ $scope = test ] && out=target/test-classes
    for f in $T/lib/$scope/*; do
      if [ "${f%.aar}" != "$f" ]; then
        d=$T/aar/$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
          [ -f "$j" ] && unzip -qqo "$j" -d $out
        done
        [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      else
        unzip -qqo "$f" -d $out
      fi
    done
  done
  rm -f target/classes/module-info.class target/test-classes/module-info.class
  touch $T/unpacked
fi

# android:lStar (androidx.core) is newer than Debian's framework-res: a tiny extra "android" package
mkdir -p $T/lstar/res/values
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > $T/lstar/res/values/attrs.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk

res=()
packages=()
for d in $T/aar/*; do
  if [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]:1}")
rm -rf $T/gen
mkdir -p $T/gen
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -I $T/lstar.apk -S src/main/res "${res[@]}" \
  --custom-package "${packages[0]}" --extra-packages "$extra" -m -J $T/gen -F target/resources.ap_ \
  2> >(grep -v '^ResourceType W' >&2)
javac -nowarn -d target/classes $(find $T/gen -name R.java)
