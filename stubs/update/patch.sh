#!/bin/sh
# Makes a patch for the update centre stand-in (cn.com.talvevo.update.UpdateCenter) in <folder>, named
# <name>_<md5>.zip as the console checks it. It holds build.xml, which the upgrade service stand-in runs in the CA home:
# it copies package/<version>.txt to config/ums/version (the console's version list), sets version in
# ant_perform/build.properties, and sets afterversion and isupdate through the console's task SetUpdateSuccessProp.
# Usage: stubs/update/patch.sh <folder> <name> <version>
set -e
dir=$(mktemp -d)
mkdir "$dir/package"
printf 'ver:%s\r\n%s\r\n' "$3" "$2" > "$dir/package/$3.txt"
cat > "$dir/build.xml" <<EOF
<project name="$2" default="patch" basedir="../..">
    <taskdef name="setupdatesuccessprop"
        classname="cn.com.talvevo.pki.web.ca.console.system.maintenance.anttask.SetUpdateSuccessProp"/>
    <target name="patch">
        <copy file="ant_perform/_temp/package/$3.txt" todir="config/ums/version"/>
        <propertyfile file="ant_perform/build.properties"><entry key="version" value="$3"/></propertyfile>
        <setupdatesuccessprop propertyName="afterversion" propertyVals="$3"/>
        <setupdatesuccessprop propertyName="isupdate" propertyVals="true"/>
    </target>
</project>
EOF
(cd "$dir" && zip -qr patch.zip build.xml package)
mkdir -p "$1"
mv "$dir/patch.zip" "$1/$2_$(md5sum < "$dir/patch.zip" | cut -c1-32).zip"
rm -rf "$dir"
